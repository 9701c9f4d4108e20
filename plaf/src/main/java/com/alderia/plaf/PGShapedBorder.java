/*
 * Lets a border supply its outline and interior as shapes for a given component and rectangle.
 */
package com.alderia.plaf;

import java.awt.Component;
import java.awt.Shape;

public interface PGShapedBorder
{
    public Shape getShape( Component c, int x, int y, int w, int h );

    public Shape getInteriorShape( Component c, int x, int y, int w, int h );


}
