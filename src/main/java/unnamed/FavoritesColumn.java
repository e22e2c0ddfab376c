/*
 * Names the columns of the launcher favorites table, each constant carrying the SQL column name
 * used in projections and where clauses. The static block builds the default three-column
 * projection used when checking for an existing shortcut.
 */
package unnamed;

public enum FavoritesColumn {
    ID("_id"),
    TITLE("title"),
    INTENT("intent"),
    CONTAINER("container"),
    SCREEN("screen"),
    CELL_X("cellX"),
    CELL_Y("cellY"),
    SPAN_X("spanX"),
    SPAN_Y("spanY"),
    ITEM_TYPE("itemType"),
    ICON_TYPE("iconType"),
    ICON_PACKAGE("iconPackage"),
    ICON_RESOURCE("iconResource"),
    ICON("icon"),
    URI("uri"),
    DISPLAY_MODE("displayMode"),
    APP_WIDGET_ID("appWidgetId"),
    APP_WIDGET_PROVIDER("appWidgetProvider"),
    MODIFIED("modified");

    /**
     * Id, title and intent columns, the set ShortcutChecker asks for. There only whether a row
     * exists is used, not these values.
     */
    public static final String[] DEFAULT_PROJECTION;

    /**
     * Column text as stored by the launcher provider, for example CELL_X maps to cellX; it is
     * pasted directly into query strings.
     */
    public String columnName;

    static {
        FavoritesColumn[] columns = new FavoritesColumn[] {
            ID,TITLE,INTENT,CONTAINER,
            SCREEN,CELL_X,CELL_Y,SPAN_X,
            SPAN_Y,ITEM_TYPE,ICON_TYPE,ICON_PACKAGE,
            ICON_RESOURCE,ICON,URI,DISPLAY_MODE,
            APP_WIDGET_ID,APP_WIDGET_PROVIDER,MODIFIED
        };

        DEFAULT_PROJECTION = new String[] { ID.columnName, TITLE.columnName, INTENT.columnName };

        String[] p1 = new String[] {
            ID.columnName, TITLE.columnName, INTENT.columnName, CONTAINER.columnName,
            SCREEN.columnName, CELL_X.columnName, CELL_Y.columnName,	SPAN_X.columnName,
            SPAN_Y.columnName, ITEM_TYPE.columnName, ICON_TYPE.columnName,	ICON_PACKAGE.columnName,
            ICON_RESOURCE.columnName, URI.columnName, DISPLAY_MODE.columnName, APP_WIDGET_ID.columnName
        };

        String[] p2 = new String[] {
            ID.columnName, TITLE.columnName, INTENT.columnName, CONTAINER.columnName,
            SCREEN.columnName, CELL_X.columnName, CELL_Y.columnName,	SPAN_X.columnName,
            SPAN_Y.columnName, ITEM_TYPE.columnName, ICON_TYPE.columnName,	ICON_PACKAGE.columnName,
            ICON_RESOURCE.columnName, ICON.columnName, URI.columnName, DISPLAY_MODE.columnName,
            APP_WIDGET_ID.columnName
        };

    }

    /**
     * Enum constants are built before the static block runs, so each columnName is already set
     * when that block reads it.
     */
    private FavoritesColumn(String name) {
        columnName = name;
    }
}
