/*
 * Holds one application record from the store as plain string fields, with a no-argument
 * constructor and getter/setter pairs so that Home's Firebase adapters can build it from each
 * record under the "Application" node.
 */
package www.eldasofts.com.ethioappstoreclient;

public class Apk {

    private String AppName;
    private String AppSize;
    private String AppVersion;
    private String AppLink;
    private String AppIcon;
    private String Downloads;

    /**
     * The Firebase mapper creates instances through this constructor and then fills them through
     * the setters.
     */
    public Apk(){

    }

    /**
     * The argument order differs from the field order: downloads comes first, then link, name,
     * size, version and icon.
     */
    public Apk(String downloads, String appLink, String appName, String appSize, String appVersion, String appIcon){
        AppLink = appLink;
        AppName = appName;
        AppSize = appSize;
        AppVersion = appVersion;
        AppIcon = appIcon;
        Downloads = downloads;
    }

    public String getDownloads() {
        return Downloads;
    }

    public void setDownloads(String downloads) {
        Downloads = downloads;
    }

    public String getAppLink() {
        return AppLink;
    }

    public void setAppLink(String appLink) {
        AppLink = appLink;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getAppSize() {
        return AppSize;
    }

    public void setAppSize(String appSize) {
        AppSize = appSize;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public String getAppIcon() {
        return AppIcon;
    }

    public void setAppIcon(String appIcon) {
        AppIcon = appIcon;
    }

}
