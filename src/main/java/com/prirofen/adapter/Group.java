package com.prirofen.adapter;

/**
 * One group of a report. The report screens keep their groups in a SparseArray keyed by
 * position; none of them reads a member of it yet.
 */
public class Group {
}
