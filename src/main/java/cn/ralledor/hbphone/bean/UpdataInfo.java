/*
 * Version info from the update check: version text, package URL, description, name, an
 * important-notice text, and a list of caches to clear.
 */
package cn.ralledor.hbphone.bean;

/**
 * 服务器上的版本信息
 */
public class UpdataInfo {
    /**
     * Kept as text; comparing it with the installed version is up to the caller.
     */
    private String version;
    /**
     * Address of the package; DownloadTask is built from a URL like this.
     */
    private String url;
    private String description;
    private String name;
    private String importanttip;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImportanttip() {
        return importanttip;
    }

    public void setImportanttip(String importanttip) {
        this.importanttip = importanttip;
    }

    /**
     * Getter only: a comma-separated list, so the caller splits on "," to get each name.
     */
    private String isclear; // 要清除的缓存，逗号分隔

    public String getIsclear() {
        return isclear;
    }
}
