/*
 * Selection state of a list of label and value choices. It keeps a copy of the starting selection,
 * taken at construction, so restoreInitial can bring that selection back. The arrays passed in are
 * held by reference, not copied, and selected must not be null.
 */
package core;

public class SelectionModel {
	
	public String[] labels, values;
	public boolean[] selected;
	public boolean[] initialSelected;
	public boolean multiSelect, allowEmpty;
	
	public SelectionModel
	(String[] labels, String[] values,
	boolean[] selected,
	boolean multiSelect,
	boolean allowEmpty) {
		this.labels = labels;
		this.values = values;
		this.selected = selected;
		this.multiSelect = multiSelect;
		this.allowEmpty = allowEmpty;
		initialSelected = new boolean[selected.length];
		System.arraycopy
		(selected, 0, initialSelected, 0, selected.length);
	}
	
	/**
	 * Returns -1 when nothing is selected.
	 */
	public int indexOfFirstSelected() {
		for (int i = 0; i<selected.length; i++)
			if (selected[i]) return i;
		return -1;
	}
	
	public boolean hasSelection() {
		for (int i = 0; i<selected.length; i++)
			if (selected[i]) return true;
		return false;
	}
	
	/**
	 * Clears every flag before setting index, so an index out of range throws only after the
	 * selection has been cleared.
	 */
	public void selectOnly(int index) {
		for (int i = 0; i<selected.length; i++)
			selected[i] = false;
		selected[index] = true;
	}
	
	public void restoreInitial() {
		System.arraycopy
		(initialSelected, 0, selected, 0, initialSelected.length);
	}
	
}
