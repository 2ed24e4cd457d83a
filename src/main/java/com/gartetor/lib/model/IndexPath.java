/*
 * Plain holder for a pair of ints, a selection and a row, which can be set through the constructor
 * or the setters.
 */
package com.gartetor.lib.model;

public class IndexPath {
	
	private int selection;
	private int row;

	public IndexPath(){
		
	}
	
	public IndexPath(int selection, int row) {
		this.selection = selection;
		this.row = row;
	}
	
	public int getSelection() {
		return selection;
	}
	public void setSelection(int selection) {
		this.selection = selection;
	}
	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}

	
}
