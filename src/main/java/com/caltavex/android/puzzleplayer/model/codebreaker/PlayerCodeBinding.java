package com.caltavex.android.puzzleplayer.model.codebreaker;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Collects the values entered for one code bar entry in one direction, letter to number or number
 * to letter.
 */
public class PlayerCodeBinding implements Serializable {

	private static final long serialVersionUID = -2528206132898618488L;
	
	public CodeBarEntry original;
	public boolean isletter;
	
	/**
	 * Holds distinct values only; more than one entry means conflicting input.
	 */
	public ArrayList<String> playerBound = new ArrayList<String>(3);
	public int playercellcount;
	
	public boolean valid = true;
	public boolean complete = false;
	
	public PlayerCodeBinding(CodeBarEntry original, boolean isletter) {
		this.original = original;
		this.isletter = isletter;
	}
	
	/**
	 * Clears all bindings.
	 */
	public void clear() {
		valid = true;
		complete = false;
		playerBound.clear();
		playercellcount = 0;
	}
	
	/**
	 * Validate the bindings (for each player input we check if there are any conflicting bindings).
	 * @param puzzle The puzzle holding the code bar and all bindings
	 */
	public void validate(CodePuzzle puzzle) {
		// Reset on each call, so a binding with no values counts as valid.
		valid = true;
		
		if(playerBound.size() == 0) {
			return;
		}
		
		if(playerBound.size() > 1) {
			// code is bound to more than one value - this cannot be the case
			valid = false;
			return;
		}
		
		if(isletter) {
			// this binding is between letter and number
			// not to be confused with the player to code binding
			
			if(original.giveaway == 1 && !playerBound.get(0).equals(original.number + "")) {
				// this letter is a GIVEAWAY - the binding must equal itself
				valid = false;
				return;
			}
			
			// check if number is not bound to any other letter
			for(int i = 0; i < puzzle.codebar.letters; i++) {
				CodeBarEntry ce = puzzle.codebar.entries.get(i);
				if(ce.letter.equals(original.letter)) {
					continue;
				}
				if(puzzle.playerCodeBindings.get(ce.letter).HasBinding(playerBound.get(0))) {
					valid = false;
					return;
				}
			}
		}
		else {
			// this binding is between number and letter
			// not to be confused with the player to code binding
			
			if(original.giveaway == 1 && !playerBound.get(0).equals(original.letter)) {
				// this number is a GIVEAWAY - the binding must equal itself
				valid = false;
				return;
			}
			
			// check if letter is not bound to any other number but the original
			for(int i = 0; i < puzzle.codebar.letters; i++) {
				CodeBarEntry ce = puzzle.codebar.entries.get(i);
				if(ce.number == original.number) {
					continue;
				}
				if(puzzle.playerCodeBindings.get(ce.number + "").HasBinding(playerBound.get(0))) {
					valid = false;
					return;
				}
			}
		}
	} 
	
	/**
	 * Check if the code is already bound to a given input.
	 * @param binding The code to check
	 * @return True if the input is already bound
	 */
	private boolean HasBinding(String binding) {
		for(int i = 0; i < playerBound.size(); i++) {
			if(playerBound.get(i).equals(binding)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Bind a content to a given cell. Initially this will be a player binding.
	 * @param playerval The value to bind
	 */
	public void Bind(String playerval) {
		// Counts every bound cell, while playerBound keeps distinct values: three cells entered as
		// "5" give playercellcount 3 and playerBound ["5"].
		this.playercellcount++;
		
		if(!this.HasBinding(playerval)) {
			this.playerBound.add(playerval);
		}
	}
	
}
