/*
 * Holds the tag direction enum; each constant carries a fixed int, LEFT 0 and RIGHT 1.
 */
package com.zennolia.photographer.widget.tag;

/**
 * 照片标签
 */
public class TagView {

    /**
     * 标签朝向，value 存入 PhotoTag.orientation
     */
    public enum Direction {
        LEFT(0), RIGHT(1);

        public final int value;

        Direction(int value) {
            this.value = value;
        }
    }
}
