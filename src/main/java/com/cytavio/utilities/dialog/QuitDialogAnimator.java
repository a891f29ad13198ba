/*
 * Lays out and fades in a three-item dialog: a text line on top, then two buttons side by side, in
 * that order. prepareAnimations positions each item by its index and sets its alpha to 0.
 * buildAnimations attaches to every item a one-second fade from 0 to 1 using the animator's ease
 * function.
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
public class QuitDialogAnimator extends BaseMenuAnimator {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final float ALPHA_FROM = 0.0f, ALPHA_TO = 1.0f;

	// ===========================================================
	// Constructors
	// ===========================================================
	public QuitDialogAnimator() {
		super();
	}

	public QuitDialogAnimator(final IEaseFunction pEaseFunction) {
		super(pEaseFunction);
	}

	/**
	 * The alignment and spacing given to these constructors are stored by the base class but are
	 * not read by this layout.
	 */
	public QuitDialogAnimator(final HorizontalAlign pHorizontalAlign) {
		super(pHorizontalAlign);
	}

	public QuitDialogAnimator(final HorizontalAlign pHorizontalAlign,
			final IEaseFunction pEaseFunction) {
		super(pHorizontalAlign, pEaseFunction);
	}

	public QuitDialogAnimator(final float pMenuItemSpacing) {
		super(pMenuItemSpacing);
	}

	public QuitDialogAnimator(final float pMenuItemSpacing,
			final IEaseFunction pEaseFunction) {
		super(pMenuItemSpacing, pEaseFunction);
	}

	public QuitDialogAnimator(final HorizontalAlign pHorizontalAlign,
			final float pMenuItemSpacing) {
		super(pHorizontalAlign, pMenuItemSpacing);
	}

	public QuitDialogAnimator(final HorizontalAlign pHorizontalAlign,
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

			// The fade lasts 1 second and runs from alpha 0 to 1; each item gets its own modifier,
			// since each modifier tracks its own progress.
			final AlphaModifier sml = new AlphaModifier(ALPHA_TO, ALPHA_FROM,
					ALPHA_TO, easeFunction);
			// Leaves the modifier registered on the item after it ends instead of removing it.
			sml.setRemoveWhenFinished(false);
			pMenuItems.get(i).registerEntityModifier(sml);

		}
	}

	@Override
	public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems,
			final float pWidth, final float pHeight) {

		// With any other count, the items keep their current positions and alpha.
		if (pMenuItems.size() == 3) {
			
			final IMenuItem textItem = pMenuItems.get(0);
			final float textItemX = (pWidth - textItem.getWidth()) * 0.5f;
			// Centred horizontally and placed 40% of the free height down: a 40-high line in an
			// 800-high scene gets y = (800 - 40) * 0.4 = 304.
			final float textItemY = (pHeight - textItem.getHeight()) * 0.4f;
			textItem.setPosition(textItemX, textItemY);
			textItem.setAlpha(0.0f);

			final IMenuItem yesItem = pMenuItems.get(1);
			// Both buttons share the 55% row, and the 0.30 and 0.70 factors put yes left of centre
			// and no right of it, for example x = 114 and 266 for 100-wide buttons in a 480-wide
			// scene.
			final float yesItemX = (pWidth - yesItem.getWidth()) * 0.30f;
			final float yesItemY = (pHeight - yesItem.getHeight()) * 0.55f;
			yesItem.setPosition(yesItemX, yesItemY);
			yesItem.setAlpha(0.0f);
			
			final IMenuItem noItem = pMenuItems.get(2);
			final float noItemX = (pWidth - noItem.getWidth()) * 0.70f;
			final float noItemY = (pHeight - noItem.getHeight()) * 0.55f;
			noItem.setPosition(noItemX, noItemY);
			noItem.setAlpha(0.0f);
		}

	}

}
