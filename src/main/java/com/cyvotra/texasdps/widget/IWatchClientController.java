/*
 * Wraps one shared AsyncHttpClient that talks to a JSON web API whose base URL and routes come
 * from string resources. requestLogin posts credentials and stores the returned AuthToken, both in
 * a field and as a header on the shared client, so login has to run before report submission or
 * logout for those calls to carry a token. Submitting with attachments is a chain: postAttachments
 * uploads every stream in one multipart post, the per-file results are read into the report's
 * attachment IDs, and then the report JSON is posted. Every outcome reaches the caller through an
 * IWatchHTTPResponseListener, and failures are turned into text by outputFailureResponse.
 */
package com.cyvotra.texasdps.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.trapwire.enums.sar.AttachmentType;
import com.cyvotra.texasdps.trapwire.models.attachment.UploadResponse;
import com.cyvotra.texasdps.trapwire.models.exceptions.ShieldedExceptionResponse;
import com.cyvotra.texasdps.trapwire.models.exceptions.ShieldedValidationFaultResponse;
import com.cyvotra.texasdps.trapwire.models.sar.SubmitCommunityReportRequest;
import com.cyvotra.texasdps.trapwire.models.sar.SubmittedCommunityReport;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for interfacing with ShieldedAlert iWatch.
 */

public class IWatchClientController {
    private final boolean isOnProductionServer = true;
    /**
     * Used to read string resources and the content resolver, and passed to every post call on the
     * client.
     */
    private Context context;
    /**
     * One client serves every request, so headers added to it, such as the token, stay in place
     * for all later calls.
     */
    private AsyncHttpClient httpClient;
    private final String TAG = IWatchClientController.class.getSimpleName();
    /**
     * Sent with the JSON bodies of login, report submission and logout; the attachment upload
     * sends multipart params instead.
     */
    private final String contentType = "application/json; charset=utf-8";
    /**
     * Set once in the constructor; getFullURL appends each route to it.
     */
    private String baseURL = null;
    /**
     * Null until a login response supplies AuthToken, and set back to null after a successful
     * logout; isAuthorized reads only this field.
     */
    private String authToken = null;

    /**
     * Interface for iWatchClient request results.
     */
    public interface IWatchHTTPResponseListener {
        /**
         * Success gets the parsed JSON body; failure gets text from outputFailureResponse, or a
         * fixed message when the request body could not be built.
         */
        public void requestSuccessfulWithResponse(JSONObject response);
        public void requestFailureWithError(String errorMessage);
    }

    /**
     * ShieldedAlert iWatch API action types.
     */
    public static enum API_Action {
        /**
         * getFullURL maps each action to its own route string resource.
         */
        LOGIN,
        LOGOUT,
        POST_ATTACHMENT,
        SUBMIT_REPORT,
        GET_SITES
    }

    public IWatchClientController(Context context) {
        this.context = context;
        this.httpClient = new AsyncHttpClient();
        this.baseURL = context.getResources().getString(R.string.iwatch_submit_trapwire_prod_server_url);
    }

    /**
     * Reports only whether a token is held locally; the server is not asked whether it is still
     * valid.
     */
    public boolean isAuthorized() {
        return this.authToken != null;
    }

    /**
     * Request login action using default credentials.
     */
    public void requestLogin(final IWatchHTTPResponseListener responseListener) {
        // A null entity means the JSON or its encoding failed, so the listener is told of the
        // failure and no request is sent.
        StringEntity entity = this.buildAuthenticateRequestEntity();
        if (entity != null) {
            httpClient.post(this.context, this.getFullURL(IWatchClientController.API_Action.LOGIN), entity, this.contentType, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // The token is saved before the listener runs, so a listener that submits a
                    // report right away already has the header set.
                    IWatchClientController.this.saveAuthenticationToken(response);
                    responseListener.requestSuccessfulWithResponse(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // errorResponse is null when no JSON error body came back;
                    // outputFailureResponse turns that into "Connection failure.".
                    responseListener.requestFailureWithError( IWatchClientController.this.outputFailureResponse(errorResponse));
                }
            });
        } else {
            responseListener.requestFailureWithError("Problem with buildAuthenticateRequestEntity()");
        }
    }

    /**
     * Submit a site report.
     */
    public void requestSubmitReport(SubmittedCommunityReport report, final IWatchHTTPResponseListener responseListener) {
        // Adds the token header from the current field value, so a login must have stored a token
        // first.
        httpClient.addHeader(this.context.getResources().getString(R.string.iwatch_submit_trapwire_auth_token_key), this.authToken);

        SubmitCommunityReportRequest request = new SubmitCommunityReportRequest();
        // Gson serializes the wrapper with the report nested under its Report field, using the
        // field names exactly as declared.
        request.Report = report;

        String requestJson = new Gson().toJson(request);
        StringEntity entity = null;
        try {
            // UTF-8 matches the charset declared in contentType.
            entity = new StringEntity(requestJson, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (entity != null) {
            httpClient.post(this.context, this.getFullURL(IWatchClientController.API_Action.SUBMIT_REPORT), entity, this.contentType, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    responseListener.requestSuccessfulWithResponse(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    responseListener.requestFailureWithError( IWatchClientController.this.outputFailureResponse(errorResponse));
                }
            });
        } else {
            responseListener.requestFailureWithError("requestSubmitReport failed, could not generate StringEntity.");
        }
    }

    /**
     * Submit the site report, including attachments
     */
    public void requestSubmitReport(final SubmittedCommunityReport report,
                                    List<Uri> attachmentPaths,
                                    final IWatchHTTPResponseListener responseListener) {
        // Replaces any earlier list, so the report carries only IDs from this upload.
        // attachmentPaths must not be null.
        report.Attachments = new ArrayList<>();

        // With no attachments there is nothing to upload, so the plain submit runs directly.
        if (attachmentPaths.size() == 0) {
            requestSubmitReport(report, responseListener);
        } else {
            // Turns the upload response into attachment IDs and then chains into the plain report
            // submission.
            IWatchHTTPResponseListener attachmentResponseListener = new IWatchHTTPResponseListener() {

                @Override
                public void requestSuccessfulWithResponse(JSONObject response) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // With this adapter, an AttachmentType value that matches no enum name parses
                    // as null instead of failing.
                    gsonBuilder.registerTypeAdapter(AttachmentType.class, new AttachmentTypeDeserializer());
                    Gson gson = gsonBuilder.create();

                    // Each value in the response object is parsed as one upload result, and the
                    // keys themselves are not read. For example, results with StatusCode 200 and
                    // 500 add only the first AttachmentID.
                    Iterator<String> it = response.keys();
                    while (it.hasNext()) {
                        String currentKey = it.next();
                        try {
                            JSONObject currentJSONObject = response.getJSONObject(currentKey);
                            UploadResponse uploadResponse = gson.fromJson(
                                    currentJSONObject.toString(),
                                    UploadResponse.class
                            );

                            // Any code below 300 counts as success, so 201 adds the ID, while 415
                            // is only logged.
                            if (uploadResponse.StatusCode < 300) {
                                report.Attachments.add(uploadResponse.AttachmentID);
                            } else {
                                Log.w(TAG, "Error sending attachment: " + uploadResponse.StatusCode);
                            }
                        } catch (JSONException e) {
                            // A malformed entry is logged and skipped, and the loop goes on to the
                            // remaining entries.
                            Log.e(TAG, "Error parsing response", e);
                        } catch (JsonParseException e) {
                            Log.e(TAG, "Error parsing response", e);
                        }
                    } // end foreach attachment response

                    // The report is sent even when some or all uploads failed, carrying only the
                    // IDs of the uploads that succeeded.
                    IWatchClientController.this.requestSubmitReport(report, responseListener);
                } // end requestSuccessfulWithResponse

                @Override
                public void requestFailureWithError(String message) {
                    // If the upload request itself fails, the report is never submitted and the
                    // caller gets the message.
                    Log.w(TAG, "Error making request: " + message);
                    responseListener.requestFailureWithError(message);
                }
            };

            postAttachments(attachmentPaths, attachmentResponseListener);
        }
    }

    /**
     * Request logout action.
     */
    public void requestLogout(final IWatchHTTPResponseListener responseListener) {
        this.httpClient.addHeader(this.context.getResources().getString(R.string.iwatch_submit_trapwire_auth_token_key), this.authToken);

        // Sends no body; the server reads only the token header.
        this.httpClient.post(this.context, this.getFullURL(IWatchClientController.API_Action.LOGOUT), null, this.contentType, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Only the field is cleared, after which isAuthorized returns false.
                IWatchClientController.this.authToken = null;
                responseListener.requestSuccessfulWithResponse(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                responseListener.requestFailureWithError( IWatchClientController.this.outputFailureResponse(errorResponse));
            }
        });
    }

    /**
     * Post attachment data actions.
     */
    private void postAttachments(List<Uri> attachments, final IWatchHTTPResponseListener responseListener) {
        // Sends all files in a single multipart request with parts named attachment-0,
        // attachment-1 and so on. The index follows list position, so a skipped file leaves a gap,
        // for example attachment-0 and attachment-2.
        final ContentResolver contentResolver = context.getContentResolver();
        RequestParams params = new RequestParams();
        for (int i=0; i<attachments.size(); i++) {
            Uri uri = attachments.get(i);
            // The upload file name is the last segment of the URI path.
            String fileName = uri.getLastPathSegment();
            String contentType = contentResolver.getType(uri);
            // When the resolver reports no MIME type, image/jpeg is assumed.
            if (contentType == null) {
                contentType = "image/jpeg";
            }
            try {
                InputStream is = contentResolver.openInputStream(uri);

                params.put("attachment-" + i, is, fileName, contentType);
            } catch (FileNotFoundException e) {
                // A file that cannot be opened is logged and left out, and the request still goes
                // out with whatever parts remain.
                Log.e(TAG, "Could not find attachment: " + uri, e);
            }
        }

        // Passing RequestParams makes this a multipart post, and it carries any token header
        // already set on the shared client.
        httpClient.post(this.context, this.getFullURL(IWatchClientController.API_Action.POST_ATTACHMENT), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                responseListener.requestSuccessfulWithResponse(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                responseListener.requestFailureWithError(IWatchClientController.this.outputFailureResponse(errorResponse));
            }
        });
    }

    /**
     * Standardize output format for request failures.
     */
    private String outputFailureResponse(JSONObject errorResponse) {
        // Null input gives "Connection failure.". Otherwise the body is read as a
        // ShieldedExceptionResponse, and if its Class is "ShieldedValidationFault" it is read
        // again as the validation type, giving "ShieldedValidationFaultResponse ..." instead of
        // "ShieldedExceptionResponse ...".
        String errorOutput = "";
        if (errorResponse != null) {
            Gson gson = new Gson();
            ShieldedExceptionResponse error = gson.fromJson(errorResponse.toString(), ShieldedExceptionResponse.class);
            if ("ShieldedValidationFault".equals(error.Class)) {
                ShieldedValidationFaultResponse validationFault = gson.fromJson(errorResponse.toString(), ShieldedValidationFaultResponse.class);
                errorOutput = String.format("ShieldedValidationFaultResponse %s", validationFault.toString());
            } else {
                errorOutput = String.format("ShieldedExceptionResponse %s", error.toString());
            }
        } else {
            errorOutput = "Connection failure.";
        }
        Log.i(TAG, errorOutput);
        return errorOutput;
    }

    /**
     * Generate the full iWatch API request URL.
     */
    private String getFullURL(IWatchClientController.API_Action requestAction) {
        // Every enum value has a case, so any non-null action gets a route; a null action throws
        // when the switch runs.
        String route = "";
        switch (requestAction) {
            case LOGIN:
                route = context.getResources().getString(R.string.iwatch_route_login);
                break;
            case LOGOUT:
                route = context.getResources().getString(R.string.iwatch_route_logout);
                break;
            case SUBMIT_REPORT:
                route = context.getResources().getString(R.string.iwatch_route_submit_report);
                break;
            case GET_SITES:
                route = context.getResources().getString(R.string.iwatch_route_get_sites);
                break;
            case POST_ATTACHMENT:
                route = context.getResources().getString(R.string.iwatch_route_post_attachments);
                break;
        }

        // Plain concatenation, so the base URL and route resources must agree on where the slash
        // goes.
        return (this.baseURL + route);
    }

    /**
     * Builds the authentication request entity. Returns null if unable to build it.
     */
    private StringEntity buildAuthenticateRequestEntity() {
        // The body holds ApiVersion 2 and the application key, password and username taken from
        // string resources.
        JSONObject request = new JSONObject();
        StringEntity requestEntity = null;
        try {
            request.put("ApiVersion", 2);
            request.put("ApplicationKey", context.getResources().getString(R.string.iwatch_submit_trapwire_test_application_key));
            request.put("Password", context.getResources().getString(R.string.iwatch_submit_trapwire_test_password));
            request.put("Username", context.getResources().getString(R.string.iwatch_submit_trapwire_test_user_name));

            requestEntity = new StringEntity(request.toString());
        } catch (JSONException|UnsupportedEncodingException e) {
            Log.w(TAG, "IWatchClientController: EXCEPTION thrown when creating AuthenticateRequest JSONObject during requestLogin().", e);
        }
        return requestEntity;
    }

    /**
     * Save AuthToken to a field and add it as a request header.
     */
    private String saveAuthenticationToken(JSONObject jsonResponse) {
        // If AuthToken is missing, the exception is logged and the field keeps its earlier value,
        // which is then returned.
        try {
            this.authToken = jsonResponse.getString("AuthToken");
            // Adding the header to the shared client makes every later request carry the token.
            httpClient.addHeader(this.context.getResources().getString(R.string.iwatch_submit_trapwire_auth_token_key), this.authToken);
        } catch (JSONException e) {
            Log.w(TAG, "IWatchClientController: EXCEPTION thrown attempting to save authentication token in saveAuthenticationToken().", e);
        }
        return this.authToken;
    }

    /**
     * Parses ShieldedExceptionResponse as a string.
     */
    public String parseShieldedExceptionResponse(JSONObject jObject) {
        // A complete object gives "ShieldedExceptionResponse{HttpStatusCode=400, Class='X',
        // Message='Y'}". Because output is reassigned only after all three reads succeed, any
        // missing key gives "ShieldedExceptionResponse{Could not parse!}" with no partial values.
        String output = "ShieldedExceptionResponse{";
        try {
            output =
                    output +
                            "HttpStatusCode=" + jObject.getInt("HttpStatusCode") + ", " +
                            "Class='" + jObject.getString("Class") + "', " +
                            "Message='" + jObject.getString("Message") + "'" +
                    "}";
        } catch (JSONException e) {
            e.printStackTrace();
            output = output + "Could not parse!}";
        }
        return output;
    }

    /**
     * Custom Gson deserializer for enumerated type AttachmentType
     */
    class AttachmentTypeDeserializer implements JsonDeserializer<AttachmentType> {
        @Override
        public AttachmentType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // The match is exact and case-sensitive against the enum constant names; a string that
            // matches none returns null.
            String value = json.getAsString();

            for (AttachmentType item : AttachmentType.values()) {
                if (item.name().equals(value)) {
                    return item;
                }
            }

            return null;
        }
    }
}
