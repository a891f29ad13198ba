package com.cytavio.utilities.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView that hit-tests its compound drawables on ACTION_DOWN and reports the tapped side to a
 * DrawableClickListener.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}
	public CustomTextView(Context context, AttributeSet attributeSet) {
	    super(context, attributeSet);
	}

	public CustomTextView(Context context, AttributeSet attributeSet, int defStyle) {
	    super(context, attributeSet, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	}

	int mHeight = 0;
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private Drawable drawableRight;
	private Drawable drawableLeft;
	private Drawable drawableTop;
	private Drawable drawableBottom;
	private DrawableClickListener clickListener;
	/**
	 * Keeps the drawables so onTouchEvent can test their bounds. Only drawables passed through
	 * this method are tracked.
	 */
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
	    drawableLeft = left;
	    drawableRight = right;
	    drawableTop = top;
	    drawableBottom = bottom;
	    super.setCompoundDrawables(left, top, right, bottom);
	}
	int actionX, actionY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    switch(event.getAction())
	    {
	        case MotionEvent.ACTION_DOWN:
	            actionX = (int) event.getX();
	            actionY = (int) event.getY();
	            // Bottom and top are checked first. A hit notifies the listener but still hands
	            // the event to TextView.
	            if (drawableBottom != null && drawableBottom.getBounds().contains(actionX, actionY)) {
	                if (clickListener != null)
	                    clickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
	                return super.onTouchEvent(event);
	            }

	            if (drawableTop != null && drawableTop.getBounds().contains(actionX, actionY)) {
	                if (clickListener != null)
	                    clickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
	                return super.onTouchEvent(event);
	            }

	            if (drawableLeft != null) {
	            	Rect bounds = drawableLeft.getBounds();

	            	int x, y;
	            	// The left drawable gets 19 px of slack.
	            	int extraTapArea = 13 + 6;

	            	x = actionX;
	            	y = actionY;

	            	// Outside the bounds, the tap is shifted 19 px up and left, e.g. (30, 25)
	            	// becomes (11, 6). A coordinate that reaches zero keeps its original value,
	            	// and y is then lowered to x if x is smaller.
	            	if(!bounds.contains(actionX, actionY)) {
	            		/** Gives an extra area for tapping. */
	            		x = actionX - extraTapArea;
	            		y = actionY - extraTapArea;

	            		/** If the result went negative, fall back to the original tap position. */
	            		if(x <= 0)
	            			x = actionX;
	            		if(y <= 0)
	            			y = actionY;

	            		if (x < y)
	            			y = x;
	            	}

	            	if (bounds.contains(x, y)) {
	            		if(clickListener != null){
	            			clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
	            			// A left or right hit with a listener set is turned into a cancel and
	            			// not consumed, so TextView never sees the press. Without a listener,
	            			// a left tap falls through to the right check.
	            			event.setAction(MotionEvent.ACTION_CANCEL);
	            			return false;
	            		}
	            	}
	            }

	            if (drawableRight != null) {
	            	Rect bounds = drawableRight.getBounds();

	            	int x, y;
	            	int extraTapArea = 13;

	            	/** IF USER CLICKS JUST OUT SIDE THE RECTANGLE OF THE DRAWABLE
		              * THEN ALSO RESULT IN THE SAME ACTION AS CLICKED ON DRAWABLE. 
		              * SO ADD SOME EXTRA SPACE FOR CLICK. */
	            	x = actionX + extraTapArea;
	            	// y moves 13 px up, e.g. a tap at y = 20 is tested at 7.
	            	y = actionY - extraTapArea;

	            	/** Since this is right drawable subtract the value of x from the width 
		              * of view. so that width - tapped_area will result in the kind of need 
		              * we want. */
	            	x = getWidth() - x;

	            	/** x can be negative if user taps at x co-ordinate just near the width.
		              * e.g views width = 300 and user taps 290. Then as per previous calculation
		              * 290 + 13 = 303. So subtract X from getWidht() will result in negative value.
		              * So to avoid this add the value previous added when x goes negative. */

	            	if(x <= 0){
	            		x += extraTapArea;
	            	} 

	            	/** If y went negative, fall back to the original tap position. */
	            	if(y <= 0)
	            		y = actionY;

	            	if (bounds.contains(x, y)) {
	            		if( clickListener != null){

	            			clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
	            			event.setAction(MotionEvent.ACTION_CANCEL);
	            			return false;
	            		}
	            	}
	            	// With a right drawable set, every ACTION_DOWN that misses ends here instead
	            	// of at the break.
	            	return super.onTouchEvent(event);
	            }

	            break;
	    }
	    return super.onTouchEvent(event);
	}

	@Override
	protected void finalize() throws Throwable {
	    drawableRight = null;
	    drawableBottom = null;
	    drawableLeft = null;
	    drawableTop = null;
	    super.finalize();
	}

	public void setDrawableClickListener(DrawableClickListener listener)
	{
	    this.clickListener = listener;
	}
}
