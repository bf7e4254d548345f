package com.cyvotra.texasdps.trapwire.models.sar;

/** A request corresponding to a Submit Community Report API call. */
public class SubmitCommunityReportRequest {
  /** The API version number for the request. Required - this field is required. */
  public final int ApiVersion = 2;
  /**
   * The Community Report being submitted. Required - this field is required.
   */
  public SubmittedCommunityReport Report;
}
