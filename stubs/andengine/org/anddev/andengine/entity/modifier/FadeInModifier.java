// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a fade from alpha 0 to 1.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class FadeInModifier extends AlphaModifier {
	public FadeInModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, 0, 1, pEntityModifierListener, pEaseFunction);
	}

	@Override
	public FadeInModifier clone() {
		return new FadeInModifier(this.mDuration, null, this.mEaseFunction);
	}
}
