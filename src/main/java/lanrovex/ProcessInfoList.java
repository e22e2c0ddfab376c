package lanrovex;

import java.util.ArrayList;

/**
 * The process infos that the router returns for a query.
 */
public class ProcessInfoList<T> extends ArrayList<T> {
}
