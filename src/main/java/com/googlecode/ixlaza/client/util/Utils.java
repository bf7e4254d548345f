/*
 * Fetches a URL through ConnectionFactory with a proxy configuration, reads the body as text and
 * parses it as a JSON object, and builds request URLs from an ArgumentMap. makeUrl reflects over
 * the ArgumentMap's declared fields, keeps only the ArgumentMappings entries whose serviceName
 * matches, and appends non-null values as URL-encoded query parameters. I/O, JSON and unexpected
 * failures become ErrorCodeException with code -13, so callers of getJsonObject handle one
 * exception type.
 */
package com.googlecode.ixlaza.client.util;

import com.googlecode.ixlaza.client.argument.ArgumentMap;
import com.googlecode.ixlaza.client.argument.annotation.ArgumentMapping;
import com.googlecode.ixlaza.client.argument.annotation.ArgumentMappings;
import com.googlecode.ixlaza.client.connection.ConnectionFactory;
import com.googlecode.ixlaza.client.connection.proxy.ProxyConfiguration;
import com.googlecode.ixlaza.client.exception.ErrorCodeException;
import com.googlecode.ixlaza.client.service.ServiceName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	private final static Logger logger = Logger.getLogger(Utils.class.getName());

	/**
	 * Appends "\n" after each line, so every line ending in the stream becomes "\n" and a
	 * non-empty body ends with one. Bytes are decoded with the platform default charset, because
	 * InputStreamReader is given none.
	 */
	public static String getUrlConnectionInputStreamToString(URLConnection urlConnection) throws IOException {
		StringBuilder sb = new StringBuilder();

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				urlConnection.getInputStream()), 8);
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
			sb.append("\n");
		}
		reader.close();
		return sb.toString();	
	}

	/**
	 * The whole response text is logged at info level before parsing; a body that is not a JSON
	 * object yields code -13.
	 */
	public static JSONObject getJsonObject(String urlAddress, ProxyConfiguration proxyConf) throws ErrorCodeException {
		try{
			String jsonString = getUrlContents(urlAddress, proxyConf);
			logger.info(jsonString);
			return new JSONObject(jsonString);
		}catch(JSONException e){
			logger.error("JSONException", e);
			throw new ErrorCodeException(-13, "JSONException", e);
		}
	}

	/**
	 * A malformed address throws MalformedURLException, which is an IOException, so it gets the
	 * same code -13 as a failed read.
	 */
	public static String getUrlContents(String urlAddress, ProxyConfiguration proxyConf) throws ErrorCodeException{
		try {
			URL url = new URL(urlAddress);
			URLConnection urlConnection = ConnectionFactory.getURLConnection(url, proxyConf);
			return Utils.getUrlConnectionInputStreamToString(urlConnection);
		} catch (IOException e) {
			logger.error("UnexpectedException", e);
			throw new ErrorCodeException(-13, "UnexpectedException", e);
		}
	}
	
	/**
	 * Parameters are appended in the order getDeclaredFields returns the fields, which the JVM
	 * does not guarantee, and within one field in the order of its mappings. A null baseUrl or
	 * args fails at once with code 103 or 104.
	 */
	public static String makeUrl(final String baseUrl, final ArgumentMap args, final ServiceName serviceName) throws ErrorCodeException{		
			try{	
				if(baseUrl==null){
					throw new ErrorCodeException(103, "baseUrl is required");
				}
				if(args==null){
					throw new ErrorCodeException(104, "baseUrl is required");
				}
				StringBuilder sb = new StringBuilder(baseUrl);
				Field[] fields = args.getClass().getDeclaredFields();
				field:for(Field field : fields){
					// a failure on one field is logged and the remaining fields are still processed;
					// a missing required value fails the whole URL
					try{
						Annotation[] typeAnnotations = field.getAnnotations();
						for(Annotation typeAnnotation : typeAnnotations){
							if (typeAnnotation.annotationType() == ArgumentMappings.class) { 
								ArgumentMappings mappings = (ArgumentMappings) typeAnnotation;
								field.setAccessible(true);
								argument:for (ArgumentMapping arg : mappings.mappings()){
									if(!arg.serviceName().equals(serviceName)){
										continue argument;
									}
									// REQUIRED has no continue, so after its null check it falls
									// through into OPTIONAL and appends the value the same way.
									switch(arg.scope()){
									case REQUIRED:
										if(field.get(args)==null){
											throw new ErrorCodeException(100, "Missing  required parameter: "+arg.mapping()+". Please set "+field.getName()+ " parameter in ArgumentMap.");
										}
									case OPTIONAL:
										if(field.get(args)!=null){
											// The separator depends on the text built so far:
											// right after a trailing "?" the pair is appended
											// bare, otherwise it is prefixed with "&". For a base
											// ending in "?", mappings "a"="x y" then "b"=5 give
											// "?a=x+y&b=5".
											if(sb.toString().endsWith("?")){
												sb.append(arg.mapping()).append("=").append(URLEncoder.encode(String.valueOf(field.get(args)), "UTF-8"));
											}else{
												sb.append("&").append(arg.mapping()).append("=").append(URLEncoder.encode(String.valueOf(field.get(args)), "UTF-8"));
											}
										}
										continue argument;
									// Values set for a parameter the service does not accept are
									// only logged and left out of the URL.
									case NOT_SUPPORTED:
										if(field.get(args)!=null){
											logger.warn("Not supported parameter: "+arg.mapping()+", value: "+field.get(args)+" for service: "+serviceName.name());
										}
										continue argument;
									default:
										continue argument;
									}
								}
							}	
						}
					}catch(ErrorCodeException e){
						// Rethrowing here keeps a missing required value from reaching the
						// per-field Throwable handler below, which would log it and swallow it.
						throw e;
					}catch(Throwable e){
						logger.error("UnexpectedException", e);
					}
				}
				logger.info(sb.toString());
				return sb.toString();
			}
			catch(ErrorCodeException e){
				throw e;
			}
			catch(Exception e){
				logger.error("UnexpectedException", e);
				throw new ErrorCodeException(-13, "UnexpectedException", e);
			}
	
	}
	
}
