/*
 * Plain data for one suggestion card or placeholder row; only type and viewType can change after
 * construction.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cleanresult;

public class ResultItem {
    private String title;
    private int iconRes;
    private String content;
    private String actionText;
    private int type;
    private int viewType;

    /**
     * The parameter order differs from the field order: viewType comes second and type fifth. So a
     * call such as (title, 1, icon, content, 6, action) gives viewType 1 and type 6.
     */
    public ResultItem(String title, int viewType, int iconRes, String content, int type, String actionText) {
        this.iconRes = iconRes;
        this.title = title;
        this.content = content;
        this.type = type;
        this.viewType = viewType;
        this.actionText = actionText;
    }

    public ResultItem(int viewType) {
        this.viewType = viewType;
    }
    public ResultItem() {

    }

    public int getType() {
        return type;
    }

    public String getActionText() {
        return actionText;
    }

    public String getContent() {
        return content;
    }

    public int getViewType() {
        return viewType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
