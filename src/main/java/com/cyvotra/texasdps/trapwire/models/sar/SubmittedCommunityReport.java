package com.cyvotra.texasdps.trapwire.models.sar;

import java.util.List;

/** A class used to submit Community Reports. */
public class SubmittedCommunityReport extends SubmittedReportBase {
  /**
    * A list of activities to report on.
    */
  public List<SubmittedActivity> Activities;
}
