/*
 * Holds a base value eik, a landscape base eikland and a derived val, registering itself with a
 * BaseStyle's measures list when built. scale derives val from the base for the current
 * orientation plus an offset, while the setters reset val to eik until the next scale.
 */
package com.caltavex.android.puzzleplayer.model.shared;

public class MeasureMent {
    public int eik;
    public int eikland;
    public int val;
    private float off;
    private boolean noscale = false;
    public boolean landscape;
    
    public MeasureMent(int eik, int eikland, BaseStyle B) {
    	this.eik = eik;
    	this.eikland = eikland;
    	this.val = eik;
    	B.measures.add(this);
    }
    
    public MeasureMent(int eik, int eikland, BaseStyle B, boolean noscale) {
    	this.eik = eik;
    	this.eikland = eikland;
    	this.val = eik;
    	B.measures.add(this);
    	this.noscale = noscale;
   }

    public MeasureMent(int eik, BaseStyle B) {
       	this.eik = eik;
       	this.eikland = eik;
    	this.val = eik;
    	B.measures.add(this);
    }

	/**
	 * E.g. eik 25, scale 1.5, off 10 gives 10 + round(37.5) = 48; with noscale the factor is
	 * ignored. A zero result becomes off + 1, e.g. eik 1 at scale 0.3 with no offset gives 1.
	 */
	public void scale(float scale) {
		int use = GetEik();	
		if (noscale) {
			this.val =  (int) (off + use);
		} else {
    		this.val =  (int) (off + Math.round(use * scale));
		}
    	if (this.val == 0) {
    		this.val = (int) (off + 1);
    	}
    }

	public void SetBothEiks(int v) {
		this.eik = v;
		this.eikland = v;
		this.val = this.eik;
	}
	
	public void SetEik(int v, int l) {
		this.eik = v;
		this.eikland = l;
		this.val = this.eik;
	}
	
    public void SetOffset(float off) {
		 this.off = off;
	}

	public int GetEik() {
		int use = eik;
		if (landscape) use = eikland;
		return use;
	}
}
