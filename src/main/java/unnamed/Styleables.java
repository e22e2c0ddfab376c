package unnamed;

import info.cloneapp.belvatia.arm64.R;

/**
 * The custom views' attribute sets (res/values/attrs.xml), each in the index order its view reads.
 */
public class Styleables {

    public static class Attrs {
        /** 0 drawerIcon, 1 drawerTitle. */
        public static final int[] DrawerItem = R.styleable.DrawerItem;
        /**
         * 0 rowIcon, 1 rowSummary, 2 rowSummaryColor, 3 rowTitle, 4 rowTitleColor, 5 rowVisibleLeft,
         * 6 rowVisibleRight, 7 rowVisibleSeparator.
         */
        public static final int[] CommonListRow = R.styleable.CommonListRow;
    }

    public static class Styleable {
        /** 0 pageIndexCount, 1 pageIndexSelected, 2 pageIndexSize, 3 pageIndexSpacing, 4 pageIndexUnselected. */
        public static final int[] PageIndexViewByBitmap = R.styleable.PageIndexViewByBitmap;
        /** 0 relevanceDotSize, 1 relevanceOrbitRadius, 2 relevanceRayInset, 3 relevanceStrokeWidth. */
        public static final int[] AppRelevanceView = R.styleable.AppRelevanceView;
    }
}
