/*
 * Lays out and fades in a two-item dialog: a text line above a single button, both centred
 * horizontally. prepareAnimations places them by index and hides them with alpha 0.
 * buildAnimations attaches to each item a one-second fade from 0 to 1 using the animator's ease
 * function.
 */
package com.cytavio.utilities.dialog;

import java.util.ArrayList;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.scene.menu.animator.BaseMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class RankDialogAnimator  extends BaseMenuAnimator{
	// ===========================================================
	// Constants
	// ===========================================================

	private static final float ALPHA_FROM = 0.0f, ALPHA_TO = 1.0f;

	// ===========================================================
	// Constructors
	// ===========================================================
	public RankDialogAnimator() {
		super();
	}

	public RankDialogAnimator(final IEaseFunction pEaseFunction) {
		super(pEaseFunction);
	}

	/**
	 * Horizontal alignment and item spacing are stored by the base class, but this animator's
	 * layout uses fixed fractions and never reads them.
	 */
	public RankDialogAnimator(final HorizontalAlign pHorizontalAlign) {
		super(pHorizontalAlign);
	}

	public RankDialogAnimator(final HorizontalAlign pHorizontalAlign,
			final IEaseFunction pEaseFunction) {
		super(pHorizontalAlign, pEaseFunction);
	}

	public RankDialogAnimator(final float pMenuItemSpacing) {
		super(pMenuItemSpacing);
	}

	public RankDialogAnimator(final float pMenuItemSpacing,
			final IEaseFunction pEaseFunction) {
		super(pMenuItemSpacing, pEaseFunction);
	}

	public RankDialogAnimator(final HorizontalAlign pHorizontalAlign,
			final float pMenuItemSpacing) {
		super(pHorizontalAlign, pMenuItemSpacing);
	}

	public RankDialogAnimator(final HorizontalAlign pHorizontalAlign,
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

			// One modifier per item, one second long, fading from alpha 0 to 1.
			final AlphaModifier sml = new AlphaModifier(ALPHA_TO, ALPHA_FROM,
					ALPHA_TO, easeFunction);
			// Keeps the finished modifier on the item rather than removing it.
			sml.setRemoveWhenFinished(false);
			pMenuItems.get(i).registerEntityModifier(sml);

		}
	}

	@Override
	public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems,
			final float pWidth, final float pHeight) {

		// Only a list of exactly two items is placed; any other count is left as it is.
		if (pMenuItems.size() == 2) {
			
			final IMenuItem textItem = pMenuItems.get(0);
			final float textItemX = (pWidth - textItem.getWidth()) * 0.5f;
			// The free height is the scene height minus the item's height: a 40-high text in an
			// 800-high scene sits at y = 760 * 0.45 = 342, and a 60-high button at y = 740 * 0.6 =
			// 444.
			final float textItemY = (pHeight - textItem.getHeight()) * 0.45f;
			textItem.setPosition(textItemX, textItemY);
			textItem.setAlpha(0.0f);

			final IMenuItem okItem = pMenuItems.get(1);
			final float okItemX = (pWidth - okItem.getWidth()) * 0.5f;
			final float okItemY = (pHeight - okItem.getHeight()) * 0.6f;
			okItem.setPosition(okItemX, okItemY);
			okItem.setAlpha(0.0f);
		}

	}

}
