/*
 * A straight line with a validity flag; two instances are equal only when the base lines are equal
 * and both flags match.
 */
package raldevo;

public class ChoiceLine extends StraightLine {

  private boolean valid = true;
  
  
  public ChoiceLine(Vector start, Vector direction) {
    super(start, direction);
  }


  public void setValid(boolean valid)
  {
    this.valid = valid;
  }


  
  public boolean isValid()
  {
    return valid;
  }

  public boolean equals(Object obj){
    ChoiceLine choiceLine = (ChoiceLine)obj;
    if (super.equals(obj)){
      if (choiceLine.isValid() == isValid())
        return true;
      else 
        return false;        
    }else
      return false;
  }
  
}
