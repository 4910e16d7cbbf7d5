/*
 * Holds fixed integer constants that pair a named attribute with a position in one integer array,
 * so that a caller can pick out an attribute's entry by name rather than by a bare index. The
 * nested class pairs each named offset with the array that it indexes. The offsets run from 0
 * through 25 with no gaps or repeats, and the array has exactly 26 entries, so each offset points
 * at one entry. Adding, removing or reordering an attribute means changing both the array and the
 * offsets in step, or a lookup will silently read a neighbouring attribute's entry.
 */
package com.bluejamesbond.text;

/**
 * Declared final and holds only the nested class, so it serves purely as a namespace. Each offset
 * is a static final int with a constant initializer, so Java inlines its value into any code
 * compiled against it. If an offset changes here, callers built earlier still use the old number
 * until they are recompiled. The array is a reference to an object and is not inlined in the same
 * way.
 */
public final class AttrIds {
    /**
     * Offsets of the DocumentView attributes within the {@link #DocumentView} array.
     */
    public static final class DocumentViewStyleable {
        /**
         * Attribute name: documentView_insetPadding
         */
        public static final int   DocumentView_documentView_insetPadding =   0  ;
        /**
         * Attribute name: documentView_insetPaddingLeft
         */
        public static final int   DocumentView_documentView_insetPaddingLeft =       1  ;
        /**
         * Attribute name: documentView_insetPaddingRight
         */
        public static final int   DocumentView_documentView_insetPaddingRight =     2  ;
        /**
         * Attribute name: documentView_insetPaddingTop
         */
        public static final int   DocumentView_documentView_insetPaddingTop =       3   ;
        /**
         * Attribute name: documentView_insetPaddingBottom
         */
        public static final int   DocumentView_documentView_insetPaddingBottom =   4  ;
        /**
         * Attribute name: documentView_offsetX
         */
        public static final int   DocumentView_documentView_offsetX =   5  ;
        /**
         * Attribute name: documentView_offsetY
         */
        public static final int   DocumentView_documentView_offsetY =   6  ;

        /**
         * Attribute name: documentView_wordSpacingMultiplier
         */
        public static final int   DocumentView_documentView_wordSpacingMultiplier =   7  ;

        /**
         * Attribute name: documentView_lineHeightMultiplier
         */
        public static final int   DocumentView_documentView_lineHeightMultiplier =   8  ;
        /**
         * Attribute name: documentView_reverse
         */
        public static final int   DocumentView_documentView_reverse =   9  ;
        /**
         * Attribute name: documentView_maxLines
         */
        public static final int   DocumentView_documentView_maxLines =   10  ;
        /**
         * Attribute name: documentView_hyphen
         */
        public static final int   DocumentView_documentView_hyphen =   11  ;
        /**
         * Attribute name: documentView_textAlignment
         */
        public static final int   DocumentView_documentView_textAlignment =   12  ;

        /**
         * Attribute name: documentView_textSize
         */
        public static final int   DocumentView_documentView_textSize =   13  ;

        /**
         * Attribute name: documentView_textColor
         */
        public static final int   DocumentView_documentView_textColor =   14  ;

        /**
         * Attribute name: documentView_antialias
         */
        public static final int   DocumentView_documentView_antialias =   15  ;
        /**
         * Attribute name: documentView_text
         */
        public static final int   DocumentView_documentView_text =   16  ;
        /**
         * Attribute name: documentView_textSubPixel
         */
        public static final int   DocumentView_documentView_textSubPixel =   17  ;
        /**
         * Attribute name: documentView_textTypefacePath
         */
        public static final int   DocumentView_documentView_textTypefacePath =   18  ;
        /**
         * Attribute name: documentView_textStyle
         */
        public static final int   DocumentView_documentView_textStyle =   19  ;
        /**
         * Attribute name: documentView_textFormat
         */
        public static final int   DocumentView_documentView_textFormat =   20  ;
        /**
         * Attribute name: documentView_cacheConfig
         */
        public static final int   DocumentView_documentView_cacheConfig =   21  ;

        /**
         * Attribute name: documentView_progressBar
         */
        public static final int   DocumentView_documentView_progressBar =   22  ;

        /**
         * Attribute name: documentView_fadeInAnimationStepDelay
         */
        public static final int   DocumentView_documentView_fadeInAnimationStepDelay =   23  ;

        /**
         * Attribute name: documentView_fadeInDuration
         */
        public static final int   DocumentView_documentView_fadeInDuration =   24  ;


        /**
         * Attribute name: documentView_disallowInterceptTouch
         */
        public static final int   DocumentView_documentView_disallowInterceptTouch =   25  ;

        /**
         * Attribute resource ids, indexed by the offsets above.
         */
        public static final int[]  DocumentView =
                new  int[]  {
                        0x7f010078  ,
                        0x7f010079  ,
                        0x7f01007a  ,
                        0x7f01007b  ,
                        0x7f01007c  ,
                        0x7f01007d  ,
                        0x7f01007e  ,0x7f01007f  ,
                        0x7f010080  ,0x7f010081  ,
                        0x7f010082  ,0x7f010083  ,
                        0x7f010084  ,0x7f010085  ,
                        0x7f010086  ,0x7f010087  ,
                        0x7f010088  ,0x7f010089  ,
                        0x7f01008a  ,0x7f01008b  ,
                        0x7f01008c  ,0x7f01008d  ,
                        0x7f01008e  ,0x7f01008f  ,
                        0x7f010090  ,0x7f010091
                } ;

    }


}
