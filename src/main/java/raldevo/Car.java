/*
 * Holds a car's images, colour, bounds and an ordered list of gears, each an angle and distance
 * pair, plus the index of the current gear. Gears are added in order and read back by their
 * position in that list. When slipstream is on, the current gear index scales every gear read,
 * shrinking the angle and stretching the distance, unless the caller asks to ignore it.
 */
package raldevo;

import javax.microedition.lcdui.Image;

public class Car {
  private Image carImage;
  private Image crashedCarImage;     
  private GearBox gearBox;
  private Rectangle dimension;
  private boolean slipstream = false;
  /**
   * Strength of the slipstream effect per current-gear step; with the current gear at 2 the factor
   * is 1 + 0.1 * 2 = 1.2.
   */
  private double slipfactor = 0.1;
  private int carColor;
  private int currentGear;
  
  public void clear(){
    currentGear = 0;
  }
  
  public Car(Image carImage, Image crashedCarImage, int carColor) {
      // The bounds take the size of the normal image only; the crashed image's size is not
      // considered.
      dimension = new Rectangle(carImage.getWidth(), carImage.getHeight());
      setCarImage(carImage);
      setCrashedCarImage(crashedCarImage);
      gearBox = new GearBox();
      setCarColor(carColor);
  }

  public Rectangle getBounds(){
    return dimension;
  }

  public void addGear(double angle, double distance) {
      gearBox.addGear(angle, distance);
  }

  public int gearSize() {
      return gearBox.getGears().size();
  }

  
  
  /**
   * With slipstream on and current gear 3, a stored angle of 30 becomes 30 / 1.3, about 23.1; gear
   * must be a valid index among the gears added so far.
   */
  public double getGearAngle(int gear, boolean ignoreSlipstream) {
    if (isSlipstream() && !ignoreSlipstream)
      return ((GearBox.Gear)gearBox.getGears().elementAt(gear)).getAngle()/(1+slipfactor*getCurrentGear());
    else
      return ((GearBox.Gear)gearBox.getGears().elementAt(gear)).getAngle();      
  }

  /**
   * Same factor as the angle but multiplied, so a stored distance of 10 at current gear 3 becomes
   * 13.
   */
  public double getGearDistance(int gear, boolean ignoreSlipstream) {
    if (isSlipstream() && !ignoreSlipstream)
      return ((GearBox.Gear)gearBox.getGears().elementAt(gear)).getDistance()*(1+slipfactor*getCurrentGear());
    else
      return ((GearBox.Gear)gearBox.getGears().elementAt(gear)).getDistance();    
    }

  private void setCarImage(Image carImage) {
      this.carImage = carImage;
  }

  public Image getCarImage() {
      return carImage;
  }

  
  private class GearBox {
    private java.util.Vector gears = new java.util.Vector();
  
    public GearBox() {
    }
  
    public void addGear(double angle, double distance) {
      gears.addElement(new Gear(angle, distance));    
    }
    
    public java.util.Vector getGears() {
      return gears;
    }
  
    private class Gear {
      private double angle;
      private double distance;
      
      public Gear(double angle, double distance) {
        setDistance(distance);
        setAngle(angle);
      }
    
      private void setDistance(double distance) {
        this.distance = distance;
      }
    
      public double getDistance() {
        return distance;
      }
    
      private void setAngle(double angle) {
        this.angle = angle;
      }
    
      public double getAngle() {
        return angle;
      }
    }
    
  }

  
  public Image getCrashedCarImage()
  {
    return crashedCarImage;
  }

  
  public void setCrashedCarImage(Image crashedCarImage)
  {
    this.crashedCarImage = crashedCarImage;
  }

  
  public void setSlipstream(boolean slipstream)
  {
    this.slipstream = slipstream;
  }

  
  public boolean isSlipstream()
  {
    return slipstream;
  }

  
  public void setCarColor(int carColor)
  {
    this.carColor = carColor;
  }

  
  public int getCarColor()
  {
    return carColor;
  }

  
  public void setCurrentGear(int currentGear)
  {
    this.currentGear = currentGear;
  }

  
  public int getCurrentGear()
  {
    return currentGear;
  }

  /**
   * No bounds check is made here, so callers must keep the current gear within their own range.
   */
  public void incCurrentGear(){
    ++currentGear;
  }
  
  public void decCurrentGear(){
    --currentGear;
  }
}
