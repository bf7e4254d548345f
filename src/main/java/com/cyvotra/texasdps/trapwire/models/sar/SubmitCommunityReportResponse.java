package com.cyvotra.texasdps.trapwire.models.sar;

import com.cyvotra.texasdps.trapwire.models.ApiVersionResponse;

import java.util.Map;
import java.util.UUID;

/** A response corresponding to a Submit Community Report API call. */
public class SubmitCommunityReportResponse extends ApiVersionResponse {
  /** A system supplied unique identifier for the submitted Community Report. */
  public UUID ReportID;
  /**
   * A collection of system-supplied PersonIDs that correspond to individual Persons on the Report.
   */
  public Map<Integer, UUID> PersonIDs;
  /**
   * A collection of system-supplied VehicleIDs that correspond to Vehicles on the Report.
   */
  public Map<Integer, UUID> VehicleIDs;

  /**
   * Fixes the version at 2, the same value SubmitCommunityReportRequest declares in its final
   * ApiVersion field; keep the two in step.
   */
  protected SubmitCommunityReportResponse() {
    super(2);
  }
}
