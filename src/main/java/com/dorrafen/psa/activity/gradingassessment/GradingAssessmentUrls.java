/*
 * Holds the relative server paths that the list and detail requests are built from.
 */
package com.dorrafen.psa.activity.gradingassessment;

public class GradingAssessmentUrls {
    //listpage
    public static String listUrl = "/app/tdl/gradingassessmentlist";
    //detailpage
    public static String detailUrl = "/app/tdl/gradingassessmentdetail";
}
