/*
 * Serializable holder for one clue: its text, number, type string, the cell it appears in, its
 * direction, and the Wordplace it belongs to. It only stores and returns values and checks none of
 * them.
 */
package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;

public class Clue implements Serializable {

  /**
   * A fixed version id keeps previously serialized clues readable for as long as the field changes
   * stay compatible.
   */
  private static final long serialVersionUID = 1L;

  public Wordplace getWord() {
    return word;
  }

  public void setWord(Wordplace word) {
    this.word = word;
  }

  // fields
  private String clue;
  private int clueNr;
  private Wordplace word;
  private String clueType;
  /**
   * Serialized along with the clue, so the referenced Cell and Wordplace must also be
   * serializable.
   */
  private Cell clueCell;
  private boolean isHorizontal;

  // properties
  public String getClue() {
    return clue;
  }

  public void setClue(String clue) {
    this.clue = clue;
  }

  public int getClueNr() {
    return clueNr;
  }

  public void setClueNr(int clueNr) {
    this.clueNr = clueNr;
  }

  public String getClueType() {
    return clueType;
  }

  public void setClueType(String clueType) {
    this.clueType = clueType;
  }

  public Cell getClueCell() {
    return clueCell;
  }

  public void setClueCell(Cell clueCell) {
    this.clueCell = clueCell;
  }

  public boolean isHorizontal() {
    return isHorizontal;
  }

  public void setHorizontal(boolean isHorizontal) {
    this.isHorizontal = isHorizontal;
  }

}
