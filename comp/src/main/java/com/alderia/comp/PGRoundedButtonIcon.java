/*
 * Draws a button face, 14 by 14 by default, as a rounded rectangle or a circle, filled with theme
 * gradients and edged by two borders, with an optional image on top. It can paint onto a component
 * or into a new image. The constructors and the size and image setters all run initImageCoords,
 * which grows the box to fit the image and fixes where the image goes. paintGraphic2D reads that
 * position, the state and the circular flag on each paint. The state picks the fill colours, and
 * PRESSED also swaps the two border paints.
 */
package com.alderia.comp;

import com.alderia.plaf.PGOceanTheme;
import com.alderia.plaf.PGUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class PGRoundedButtonIcon extends ImageIcon implements Icon {
	
	private static final long serialVersionUID = 1L;
	
	public static enum State{NORMAL, HIGHLIGHTED, PRESSED};
	private final int DEFAULT_HEIGHT = 14;
	private final int DEFAULT_WIDTH = 14;
	private static final int DEFAULT_MARGIN_X = 2;
	private static final int DEFAULT_MARGIN_Y =2;
	private final int arcX=10;
	private final int arcY=10;
	private int width;
	private int height;
	private int imageOffsetX;
	private int imageOffsetY;
	private int marginX;
	private int marginY;
	/**
	 * May be null, in which case nothing is drawn over the face and the box keeps the size it was
	 * given.
	 */
	private BufferedImage image;
	/**
	 * imageX and imageY are relative to the icon's top-left corner; the paint origin is added to
	 * them at draw time.
	 */
	private int imageX;
	private int imageY;

	private final int percentDarker=35;
	private final int percentBrighter=30;
	private boolean circular;
	
	private State state;

	/**
	 * Grows the box to fit the image, then centres the image and shifts it by the offsets.
	 * Example: 14 wide, 20 wide image, margin 2 gives 20 > 14, so width 24 and imageX (24-20)/2 =
	 * 2 plus offset.
	 */
	private void initImageCoords(){
		int iconW=0;
		int iconH=0;
		if(image!=null){
			iconW=image.getWidth();
			iconH=image.getHeight();
			// Width grows only when the image is strictly wider, so an image as wide as the box is
			// centred with no margin: a 14-wide image in a 14-wide box keeps width 14 and imageX 0
			// plus the offset.
			if(iconW>width)
				width=iconW+2*marginX;
			if(iconH>height)
				height = iconH+2*marginY;
		}
		
		imageX = (width-iconW)/2 + imageOffsetX;
		imageY = (height-iconH)/2 + imageOffsetY;
		
	}

	/**
	 * Resets every field to its default, sets the offsets before initImageCoords reads them, and
	 * assigns state last; state must not be null, since painting calls state.equals.
	 */
	private void init(State st, BufferedImage image, int offX, int offY){
		circular=false;
		width=DEFAULT_WIDTH;
		height=DEFAULT_HEIGHT;
		this.image=image;
		marginX=DEFAULT_MARGIN_X;
		marginY=DEFAULT_MARGIN_Y;
		imageOffsetX=offX;
		imageOffsetY=offY;
		initImageCoords();
		state=st;
	}

	public PGRoundedButtonIcon(State st) {
		super();
		init(st, null,0,0);
	}	

	public PGRoundedButtonIcon(State st, BufferedImage image, int offX, int offY) {
		super();
		init(st, image,offX,offY);
	}

	public PGRoundedButtonIcon(String resource, State st, int offX, int offY) throws IOException {
		super();
		// getResource resolves the path against this class's package unless it starts with a
		// slash; ImageIO.read throws IOException when the data can't be read.
		init(st, ImageIO.read(getClass().getResource(resource)), offX, offY);
	}

	/**
	 * Takes effect at the next paint and does not change the box size, so the circle is only round
	 * when width equals height.
	 */
	public void setCircular(boolean flag){
		circular = flag;
	}

	public void setState(State state) {
		this.state = state;
	}

	public int getArcX() {
		return arcX;
	}

	public int getArcY() {
		return arcY;
	}

	/**
	 * When an image is taller than h, initImageCoords replaces h with the image height plus twice
	 * the margin.
	 */
	public void setIconHeight(int h) {
		height=h;
		initImageCoords();
	}

	public void setIconWidth(int w) {
		width=w;
		initImageCoords();
	}

	public int getPercentDarker() {
		return percentDarker;
	}

	public int getPercentBrighter() {
		return percentBrighter;
	}

	public int getIconHeight(){
		return height;
	}

	public int getIconWidth(){
		return width;
	}

	public void paintIcon(Component c, Graphics g, int x, int y){
		// Paints on a copy of the caller's Graphics, so the antialiasing hint and paints set here
		// do not carry back to the caller; paintGraphic2D disposes the copy.
		Graphics2D g2=(Graphics2D)g.create();
		paintGraphic2D(g2, x, y);
	}
	
	/**
	 * Paints in a fixed order: fill, outer border, inner border, and the image last so it sits on
	 * top; it disposes g2 at the end, so callers must pass a Graphics2D they no longer need.
	 */
	private void paintGraphic2D(Graphics2D g2, int x, int y){
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int h = height;
		int w = width;
		GradientPaint outerBorderPaint;
		GradientPaint innerBorderPaint;
		Color gr1, gr2;
		int offSetShape = 0;
		if(circular){
			// Pulls the fill gradient's end points inward for circles. Example: w=14 gives 14*3/20
			// = 2, so the gradient runs from x+2,y+2 to x+12,y+12.
			offSetShape = w*3/20;
		}

		outerBorderPaint = new GradientPaint(x, y, PGOceanTheme.getBorderColor1(), x+w-1, y+h-1, PGOceanTheme.getBorderColor2());				
		innerBorderPaint = new GradientPaint(x+1, y+1, PGOceanTheme.getBorderColor3(), x+w-3, y+h-3, PGOceanTheme.getBorderColor4());				
		if(state.equals(State.PRESSED)){
			// pressed look: swap the outer and inner border paints
			GradientPaint tmp = outerBorderPaint;
			outerBorderPaint = innerBorderPaint;
			innerBorderPaint = tmp;
			gr1=PGOceanTheme.getDarkerGradientColor1();
			gr2=PGOceanTheme.getDarkerGradientColor2();
		}
		else if(state.equals(State.HIGHLIGHTED)){
			gr1=PGOceanTheme.getBrighterGradientColor2();
			gr2=PGOceanTheme.getBrighterGradientColor1();
		}else{
			gr1=PGOceanTheme.getGradientColor2();
			gr2=PGOceanTheme.getGradientColor1();
		}
		g2.setPaint(new GradientPaint(x+offSetShape, y+offSetShape, gr1, x+w-offSetShape, y+h-offSetShape, gr2, false));	
		if(circular){
			g2.setColor(Color.WHITE);
			// White underlay over the whole circle, painted before the inset gradient shape.
			g2.fillOval(x, y, w-1, h-1);

			Ellipse2D.Float shape = new Ellipse2D.Float(x+2, y+2, w-4, h-4);
			double shape_w=shape.getWidth();
			double shape_h=shape.getHeight();									
			// The rectangle handed to drawGradient starts half the ellipse's size past the origin.
			// Example: w=h=14 gives a 10-by-10 ellipse and a 14-by-14 rectangle at x+5, y+5.
			PGUtils.drawGradient(g2, gr1, gr2, new Rectangle(x + (int)(shape_w*.5), y + (int)(shape_h*.5), w, h), shape);

			g2.setPaint(outerBorderPaint);
			// The outer border is drawn at full size and the inner one a pixel in and two pixels
			// smaller, so the two lines lie side by side.
			g2.drawOval(x, y, w-1, h-1);

			g2.setPaint(innerBorderPaint);
			g2.drawOval(x+1, y+1, w-3, h-3);
			
		}else{
			RoundRectangle2D.Float shape = new RoundRectangle2D.Float(x+2, y+2, w-4, h-4, arcX, arcY);
			PGUtils.drawGradient(g2, gr1, gr2, new Rectangle(x, y, w, h), shape);
			
			g2.setPaint(outerBorderPaint);
			g2.drawRoundRect(x, y, w-1, h-1, arcX, arcY);
			
			g2.setPaint(innerBorderPaint);
			g2.drawRoundRect(x+1, y+1, w-3, h-3, arcX, arcY);
		}
			
		if(image!=null)
			g2.drawImage(image, null, x+imageX, y+imageY);
		g2.dispose();
		
	}

	public BufferedImage getImage(){
		// Renders the face at the origin into a fresh ARGB image of the current size, so pixels
		// outside the shape stay transparent.
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = img.createGraphics();
		paintGraphic2D(g2, 0, 0);
		return img;
	}

	public int getImageOffsetX() {
		return imageOffsetX;
	}

	public void setImageOffsetX(int imageOffsetX) {
		// Stores the offset only; imageX and imageY keep their values until setIconWidth,
		// setIconHeight or setIconImage reruns initImageCoords.
		this.imageOffsetX = imageOffsetX;
	}

	public int getImageOffsetY() {
		return imageOffsetY;
	}

	public void setImageOffsetY(int imageOffsetY) {
		this.imageOffsetY = imageOffsetY;
	}

	public BufferedImage getIconImage() {
		return image;
	}

	public void setIconImage(BufferedImage image) {
		// The box never shrinks here, so a smaller or null image placed after a larger one keeps
		// the larger size and is re-centred in it.
		this.image = image;
		initImageCoords();
	}

	public int getImageX() {
		return imageX;
	}

	public void setImageX(int imageX) {
		// Overrides the computed position directly; the next initImageCoords call replaces it.
		this.imageX = imageX;
	}

	public int getImageY() {
		return imageY;
	}

	public void setImageY(int imageY) {
		this.imageY = imageY;
	}

}
