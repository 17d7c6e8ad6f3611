/*
 * Holds the install-confirmation endpoint that ScheduledJobService appends its query parameters
 * to.
 */
package kr.valtalio.focusmsmalib;

public class ValtalioConstants {

    static final String CAMPAIGN_INSTALL_URL = "http://ad.example/app/common/install.php";
}
