/*
 * Fixed-size list of referer strings in arrival order; once it is full, each new entry pushes the
 * oldest out.
 */
package com.cj.refer;

public class RefererHistory {
	private String[] rec;
	private int index, counter;
	public RefererHistory(int n) {
		rec = new String[n];
		counter = n;
		index = 0;
	}
	public int getSize() {return index;}
	public void addRecord(String s, boolean unique) {
		if (s == null) s = "-";
		synchronized(rec) {
			if (unique) for (int i=0; i<index; i++) if (s.equals(rec[i])) return;
			// When full, for example n=3 holding a,b,c, adding d shifts the entries to b,c and
			// then stores d, giving b,c,d.
			if (index == counter) {
				for (int i=1; i<=counter-1; i++) rec[i-1] = rec[i];
				index = counter-1;
			}
			rec[index] = s;
			index++;
		}
	}
	/**
	 * Copies the first, oldest, min(n, size) entries; returns null when that number is zero or
	 * less.
	 */
	public String[] getRecords(int n) {
		String[] saved = null;
		int n1 = min(n, index);
		synchronized(rec) {
			if (n1 > 0) {
				saved = new String[n1];
				for (int i=0; i<n1; i++) saved[i] = rec[i];
			}
		}
		return saved;
	}
	private int min(int n1, int n2) {
		if (n1<n2) return n1; else return n2;
	}
}
