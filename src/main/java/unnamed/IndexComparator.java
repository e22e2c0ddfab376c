/*
 * Orders IndexedItemProvider objects by their index item, with null items first and non-null items
 * ordered by their own compareTo.
 */
package unnamed;

import java.util.Comparator;

public class IndexComparator implements Comparator {

	/**
	 * 按索引项比较, 索引项为空的排在前面
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
		// Both arguments must be IndexedItemProvider instances, or the cast throws
		// ClassCastException.
		return compareByIndex((IndexedItemProvider) obj1,
				(IndexedItemProvider) obj2);
	}

	public int compareByIndex(IndexedItemProvider object1,
			IndexedItemProvider object2) {
		int compareByIndex = -1;
		// Null against non-null gives -1, non-null against null gives 1, and two nulls give 0.
		if(object1.getItemForIndex() == null)
		{
			compareByIndex = (object2.getItemForIndex() == null) ? 0 : -1;
		}
		else if(object2.getItemForIndex() == null)
		{
			compareByIndex = 1;
		}
		else
		{
			compareByIndex = object1.getItemForIndex().compareTo(object2.getItemForIndex());	
		}
		
		return compareByIndex;
	}

}
