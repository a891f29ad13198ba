/*
 * Places and fades in a pause menu: item 0 is a title, the items between it and the last form a
 * horizontal row, and the last item is centred below that row. prepareAnimations positions every
 * item and hides it with alpha 0, using getMaximumHeight and getOverallWidth to place the row
 * block. buildAnimations gives each item a one-second fade from 0 to 1. Row items and the bottom
 * item are scaled to 1.2.
 */
package com.cytavio.utilities.dialog;

import java.util.ArrayList;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.scene.menu.animator.BaseMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * @category AndEngine Menu Scene Animator
 */
public class PauseDialogAnimator extends BaseMenuAnimator {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final float ALPHA_FROM = 0.0f, ALPHA_TO = 1.0f;

	// ===========================================================
	// Constructors
	// ===========================================================

	public PauseDialogAnimator() {
		super();
	}

	public PauseDialogAnimator(final IEaseFunction pEaseFunction) {
		super(pEaseFunction);
	}

	public PauseDialogAnimator(final HorizontalAlign pHorizontalAlign) {
		super(pHorizontalAlign);
	}

	public PauseDialogAnimator(final HorizontalAlign pHorizontalAlign,
			final IEaseFunction pEaseFunction) {
		super(pHorizontalAlign, pEaseFunction);
	}

	public PauseDialogAnimator(final float pMenuItemSpacing) {
		super(pMenuItemSpacing);
	}

	public PauseDialogAnimator(final float pMenuItemSpacing,
			final IEaseFunction pEaseFunction) {
		super(pMenuItemSpacing, pEaseFunction);
	}

	public PauseDialogAnimator(final HorizontalAlign pHorizontalAlign,
			final float pMenuItemSpacing) {
		super(pHorizontalAlign, pMenuItemSpacing);
	}

	public PauseDialogAnimator(final HorizontalAlign pHorizontalAlign,
			final float pMenuItemSpacing, final IEaseFunction pEaseFunction) {
		super(pHorizontalAlign, pMenuItemSpacing, pEaseFunction);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void buildAnimations(final ArrayList<IMenuItem> pMenuItems,
			final float pWidth, final float pHeight) {
		final IEaseFunction easeFunction = this.mEaseFunction;

		for (int i = pMenuItems.size() - 1; i >= 0; i--) {

			// A one-second fade from alpha 0 to 1, with a separate instance for each item, kept on
			// the item after it finishes.
			final AlphaModifier sml = new AlphaModifier(ALPHA_TO, ALPHA_FROM,
					ALPHA_TO, easeFunction);
			sml.setRemoveWhenFinished(false);
			pMenuItems.get(i).registerEntityModifier(sml);

		}
	}

	@Override
	public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems,
			final float pWidth, final float pHeight) {

		// Requires at least one item, since an empty list makes get(0) throw. The title's y is a
		// plain 38% of the height and is not corrected for the title's own height.
		final IMenuItem titleItem = pMenuItems.get(0);
		final float titleItemX = (pWidth - titleItem.getWidth()) * 0.5f;
		final float titleItemY = pHeight * 0.38f;
		titleItem.setPosition(titleItemX, titleItemY);
		titleItem.setAlpha(0.0f);

		final float overallItemHeight = this.getMaximumHeight(pMenuItems);
		final float overallItemWidth = this.getOverallWidth(pMenuItems);
		// Example: a row 200 wide in a 480-wide scene starts at x = (480 - 200) * 0.48 = 134.4.
		final float overallItemsX = (pWidth - overallItemWidth) * 0.48f;
		final float overallItemsY = (pHeight - overallItemHeight) * 0.56f;

		float sumWidth = 0;
		IMenuItem centerItem ;
		float sceneCenterX, sceneCenterY, iSmallWidth;
		int centerItemIndex = pMenuItems.size() - 1;
		float x,y;
		// With only the title present, nothing more is placed.
		if (centerItemIndex >= 1) {
			// Items between the title and the last one are laid out in a row
			for (int i = 1; i < centerItemIndex; i++) {
				final IMenuItem iSmall = pMenuItems.get(i);
				x = overallItemsX + sumWidth;
				y = overallItemsY;
				iSmall.setPosition(x, y);
				iSmall.setAlpha(0.0f);
				iSmall.setScale(1.2f);
				// Each step uses the scaled width plus a fixed 10-pixel gap, not the base class
				// spacing: a 100-wide item becomes 120 wide, so the next item starts 130 further
				// right.
				iSmallWidth = iSmall.getWidthScaled();
				sumWidth += iSmallWidth + 10;
			}
			// The last item is centered below the row
			centerItem = pMenuItems.get(centerItemIndex);
			// Centred on its unscaled width, and placed its own height plus 10 below the top of
			// the row.
			sceneCenterX = (pWidth - centerItem.getWidth()) * 0.5f;
			sceneCenterY = overallItemsY + centerItem.getHeight() +10;
			centerItem.setPosition(sceneCenterX, sceneCenterY);
			centerItem.setAlpha(0.0f);
			centerItem.setScale(1.2f);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected float getMaximumHeight(final ArrayList<IMenuItem> pMenuItems) {
		// Float.MIN_VALUE is the smallest positive float, so with one item or none that tiny value
		// is returned. The loop skips the title and adds 10 on every pass, so the gaps accumulate:
		// heights 50 at index 1 and 60 at index 2 give 60 + 10 = 70, then max(70, 50) + 10 = 80.
		float maximumHeight = Float.MIN_VALUE, itemHeight ;
		for (int i = pMenuItems.size() - 1; i >= 1; i--) {
			itemHeight = pMenuItems.get(i).getHeightScaled();

			maximumHeight = Math.max(maximumHeight, itemHeight);
			maximumHeight += 10;
		}
		return maximumHeight;
	}

	protected float getOverallWidth(final ArrayList<IMenuItem> pMenuItems) {
		float width = 0;
		float itemWidth;
		// Sums only the row items, indices 1 through size - 2, each plus 10: widths 100 and 80
		// give 200, and four items then add 2 * mMenuItemSpacing. With a single item the loop is
		// empty and the final term subtracts one spacing.
		for (int i = pMenuItems.size() - 2; i >= 1; i--) {
			itemWidth = pMenuItems.get(i).getWidthScaled();

			width += itemWidth ;
			width += 10;
		}
		return width + (pMenuItems.size() - 2) * this.mMenuItemSpacing;
	}

}
