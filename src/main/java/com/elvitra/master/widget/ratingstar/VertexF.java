/*
 * A float x/y vertex whose next field chains it to another vertex.
 */
package com.elvitra.master.widget.ratingstar;

/**
 * 用于绘制的顶点
 */
class VertexF {
    public VertexF next;
    public float x;
    public float y;


    public VertexF() {
    }

    public VertexF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
