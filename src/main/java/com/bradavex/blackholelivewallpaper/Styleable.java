/*
 * Fixed int arrays of attribute ids in the form obtainStyledAttributes takes. The position of an
 * id in its array is the index read back from the resulting TypedArray, so reordering an array
 * changes what each index returns.
 */
package com.bradavex.blackholelivewallpaper;

/**
 * Wrapper for resolve Styleable fields
 */
public final class Styleable {

    public static final int rootAttrs[] = {
            0x010101a5, 0x0101031f, 0x7f020000
        };
    public static final int dialogAttrs[] = {
            0x7f02000e, 0x7f020015
        };
    public static final int layoutAttrs[] = {
            0x010100b3, 0x7f02000f, 0x7f020010, 0x7f020011, 0x7f020012,
            0x7f020013, 0x7f020014
        };
    public static final int previewAttrs[] = {
            0x7f020004, 0x7f020005, 0x7f020006, 0x7f020007, 0x7f020008, 0x7f020009
        };
    public static final int iconAttrs[] = {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f020003, 0x7f02000a,
            0x7f02000b, 0x7f02000c, 0x7f020016
        };
    public static final int dataAttrs[] = {
            0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201,
            0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
        };
    public static final int itemAttrs[] = {
            0x010101a5, 0x01010514
        };
    /**
     * Read by IconPreferenceScreen, which takes the drawable at index 0; that index exists only
     * while this array keeps its one entry.
     */
    public static final int extraAttrs[] = {
        	0x7f02000d
        };
	public static final int extraIconAttrs[] = {
	        0x7f020002
	};
}
