/*
 * Request constants shared by the grid and list ad loaders: the ad script name, POST form field
 * names, ad-type codes and the form content type.
 */
package epoch.zip.lock.books.MitUtils.AdsGridServiceUtils;

public class AdsConfig {

    public static final String APP_ID = "205765389";
    public static final String GET_AD_SCRIPT = "getad.php";
    public static final String PARAM_PACKAGE_NAME = "packagename";
    public static final String PARAM_AD_TYPE = "adtype";
    /**
     * The grid loader sends code 1 and the list loader sends code 4 as the adtype field.
     */
    public static final String AD_TYPE_GRID = "1";
    public static final String AD_TYPE_2 = "2";
    public static final String AD_TYPE_3 = "3";
    public static final String AD_TYPE_LIST = "4";
    public static final String PARAM_FROM_PACKAGE_NAME = "frompackagename";
    public static final String PARAM_CLICKED_PACKAGE_NAME = "clickedpackagename";

    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=UTF-8";
}
