/*
 * Plain holder for one ad slot's settings; toString shows every field except repeatEvery, after
 * the default object text.
 */
package nl.elletec.rtlnieuws.data.model.entity.phone;

public class Ad {
    public String zone;
    public String secret;
    public int index;
    public int height;
    public int repeatEvery;

    @Override
    public String toString() {
        return super.toString()+"\nIndex: "+index+"\nHeight: "+height+"\nZone: "+zone+"\nSecret: "+secret;
    }
}
