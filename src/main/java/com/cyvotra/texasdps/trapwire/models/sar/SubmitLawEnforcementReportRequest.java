package com.cyvotra.texasdps.trapwire.models.sar;

/** A request corresponding to a Submit Law Enforcement Report API call. */
public class SubmitLawEnforcementReportRequest {
  /** The API version number for the request. Required - this field is required. */
  public final int ApiVersion = 2;
  /**
   * The Law Enforcement Report being submitted. Required - this field is required.
   */
  public SubmittedLawEnforcementReport Report;
}
