/*
 * Lays out and fades in the four items of the decision dialog: two text lines, then a yes button
 * and a no button, in the order the dialog adds them. prepareAnimations places each item by its
 * index and sets its alpha to 0. buildAnimations gives every item a one-second fade from 0 to 1
 * using the animator's ease function. The items must arrive in that order, since each position is
 * chosen by index.
 */
package com.cytavio.utilities.dialog;

import java.util.ArrayList;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.scene.menu.animator.BaseMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * @category AndEngine Menu Scene Animator About the Animator for Decision
 *           Dialog
 */
public class DecisionDialogAnimator extends BaseMenuAnimator {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final float ALPHA_FROM = 0.0f, ALPHA_TO = 1.0f;

	// ===========================================================
	// Constructors
	// ===========================================================
	public DecisionDialogAnimator() {
		super();
	}

	public DecisionDialogAnimator(final IEaseFunction pEaseFunction) {
		super(pEaseFunction);
	}

	/**
	 * The alignment passed here is kept by the base class, but the fixed layout in
	 * prepareAnimations never reads it; the same holds for the spacing taken by the constructors
	 * below.
	 */
	public DecisionDialogAnimator(final HorizontalAlign pHorizontalAlign) {
		super(pHorizontalAlign);
	}

	public DecisionDialogAnimator(final HorizontalAlign pHorizontalAlign,
			final IEaseFunction pEaseFunction) {
		super(pHorizontalAlign, pEaseFunction);
	}

	public DecisionDialogAnimator(final float pMenuItemSpacing) {
		super(pMenuItemSpacing);
	}

	public DecisionDialogAnimator(final float pMenuItemSpacing,
			final IEaseFunction pEaseFunction) {
		super(pMenuItemSpacing, pEaseFunction);
	}

	public DecisionDialogAnimator(final HorizontalAlign pHorizontalAlign,
			final float pMenuItemSpacing) {
		super(pHorizontalAlign, pMenuItemSpacing);
	}

	public DecisionDialogAnimator(final HorizontalAlign pHorizontalAlign,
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

			// The arguments are duration, start alpha and end alpha, giving a one-second fade from
			// 0 to 1; each item needs its own instance because a modifier tracks its own elapsed
			// time.
			final AlphaModifier sml = new AlphaModifier(ALPHA_TO, ALPHA_FROM,
					ALPHA_TO, easeFunction);
			// Keeps the modifier attached to the item after the fade ends instead of removing it.
			sml.setRemoveWhenFinished(false);
			pMenuItems.get(i).registerEntityModifier(sml);

		}
	}

	@Override
	public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems,
			final float pWidth, final float pHeight) {

		// Any other item count leaves every item at its current position and alpha.
		if (pMenuItems.size() == 4) {
			
			final IMenuItem textItem = pMenuItems.get(0);
			// Centres horizontally: a 100-wide item in a 480-wide scene gets x = (480 - 100) * 0.5
			// = 190. The 0.39 and 0.45 factors put the first line just above the second.
			final float textItemX = (pWidth - textItem.getWidth()) * 0.5f;
			final float textItemY = (pHeight - textItem.getHeight()) * 0.39f;
			textItem.setPosition(textItemX, textItemY);
			textItem.setAlpha(0.0f);

			
			final IMenuItem textItem1 = pMenuItems.get(1);
			final float textItemX1 = (pWidth - textItem1.getWidth()) * 0.5f;
			final float textItemY1 = (pHeight - textItem1.getHeight()) * 0.45f;
			textItem1.setPosition(textItemX1, textItemY1);
			textItem1.setAlpha(0.0f);
			
			final IMenuItem yesItem = pMenuItems.get(2);
			// The 0.30 and 0.70 factors place the buttons left and right of centre on the same
			// row: for 100-wide buttons in a 480-wide scene, yes sits at x = 114 and no at x =
			// 266.
			final float yesItemX = (pWidth - yesItem.getWidth()) * 0.30f;
			final float yesItemY = (pHeight - yesItem.getHeight()) * 0.6f;
			yesItem.setPosition(yesItemX, yesItemY);
			yesItem.setAlpha(0.0f);
			
			final IMenuItem noItem = pMenuItems.get(3);
			final float noItemX = (pWidth - noItem.getWidth()) * 0.70f;
			final float noItemY = (pHeight - noItem.getHeight()) * 0.6f;
			noItem.setPosition(noItemX, noItemY);
			noItem.setAlpha(0.0f);
		}

	}

}
