/*
 * Pairs a case with a fixed id, which the edit list returns as the row's stable id while rows are
 * reordered.
 */
package com.elvelia.ITracker.Lite.My_Case;

public class Row_cases_edit {


	public long id;
	public Row_cases row_cases;
	
	public Row_cases_edit(long id,Row_cases row_cases) {
		this.id=id;
		this.row_cases=row_cases;
	}

	public long getId() {
		return id;
	}
	public Row_cases getRow_cases() {
		return row_cases;
	}
}
