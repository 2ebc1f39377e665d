/*
 * Runs the two-screen game setup. One canvas picks how many players take part, and the other edits
 * a three-letter name for each player; both change the player count and names held in the
 * enclosing Setup. Setup keeps currentState and hands out the matching canvas through
 * currentCanvas. The key handlers change that state and then call the listener's refreshCanvas.
 * The choices are read from the record store named by DB_NAME when Setup is built, and written
 * back when the player leaves the count screen with the left key.
 */
package raldevo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Class to handel all setup screens in the game
 */
public class Setup {

    
    /**
     * Kept between 1 and RaldeVo.MAX_PLAYERS by the arrow keys, but the digit keys set 1 to 6
     * directly without checking that bound.
     */
    private int playerNr=2;
    /**
     * One row of three letters per possible player, so names for players beyond the current count
     * are also kept and saved.
     */
    private char[][] names=new char[RaldeVo.MAX_PLAYERS][3];
    {
        // Instance initializer: it runs before the constructor body, so every name starts as 'aaa'
        // and loadSetup then overwrites the rows it finds in the store.
        for(int i=0;i<names.length;i++) {
            names[i]=new char[]{'a','a','a'};
        }
    }
    private final SetupMain setupMain;
    private final SetupPlayer setupPlayer;
    /**
     * the state showing the number of players screen
     */
    private static final int STATE_MAIN=0;
    /**
     * the state showing the player name screen
     */
    private static final int STATE_PLAYER=1;
    /**
     * the state when the setup is finished
     */
    private static final int STATE_EXIT=2;
    /**
     * The current setup state, possible values STATE_MAIN, STATE_PLAYER, STATE_EXIT.
     */
    private int currentState=STATE_MAIN;
    private RaldeVoListener listener;
    /**
     * Record store holding the setup: record 1 is one byte with the player count, and records 2 to
     * MAX_PLAYERS+1 each hold one player's three chars.
     */
    private static String DB_NAME="settings";
    /**
     * Creates a new instance of Setup
     */
    public Setup(RaldeVoListener listener) {
        this.listener=listener;
        // Both canvases read playerNr and names from this object when they paint, so values loaded
        // just after this line show on the first paint.
        setupMain=new SetupMain(this);
        setupPlayer=new SetupPlayer(this);
        loadSetup();
    }
    /**
     * Canvas for choosing the player count; it reads and writes playerNr on its owner directly.
     */
    public static class SetupMain extends Canvas {

        final Setup owner;
        public SetupMain(Setup owner) {
            this.owner=owner;
            setFullScreenMode(true);
            
            System.err.println("width="+getWidth()+" height="+getHeight());
        }
        protected void paint(Graphics g) {
            g.drawImage(Utils.creteBackground(getWidth(),getHeight(),Utils.createImage("","grass"),Utils.createImage("","road")),0,0,Graphics.TOP|Graphics.LEFT);
            Image title=Utils.createThumbnail("title","title",getWidth(),-1);
            // height is the running y position: each drawn line moves it down by that image's
            // height, with 10 pixels of gap under the title.
            int height=title.getHeight()+10;
            g.drawImage(title,0,0,Graphics.TOP|Graphics.LEFT);
            Image numberof=Utils.writeLine("menu","number of",0);
            g.drawImage(numberof,0,height,Graphics.TOP|Graphics.LEFT);
            height+=numberof.getHeight();
            Image players=Utils.writeLine("menu","players",0);
            g.drawImage(players,0,height,Graphics.TOP|Graphics.LEFT);
            height+=players.getHeight();
            Image nr=Utils.writeLine("menu",""+owner.getPlayerNr(),0);
            g.setColor(0xffffff);
            // Two nested rectangles one pixel apart give a 2-pixel white frame around the number,
            // whose image is centred horizontally; for example, a width of 176 and a number 20
            // pixels wide gives x=78.
            g.drawRect(2,height,getWidth()-4,nr.getHeight()+4);
            g.drawRect(3,height+1,getWidth()-6,nr.getHeight()+2);
            g.drawImage(nr,getWidth()/2 -nr.getWidth()/2,height+2,Graphics.TOP|Graphics.LEFT);
        }
        protected void keyPressed(int keyCode) {
            if(keyCode==getKeyCode(Canvas.DOWN)) {
                if(owner.playerNr>1) owner.playerNr--;
                repaint();
            } else if(keyCode==getKeyCode(Canvas.UP)) {
                if(owner.playerNr<RaldeVo.MAX_PLAYERS) owner.playerNr++;
                repaint();
            } else if(keyCode==getKeyCode(Canvas.LEFT)) {
                // The left key ends setup: the state becomes STATE_EXIT, so currentCanvas returns
                // null, and the choices are saved before the listener is told.
                owner.currentState=STATE_EXIT;
                owner.saveSetup();
                owner.listener.refreshCanvas();
                repaint();
            } else if(keyCode==Canvas.KEY_NUM1) {
                owner.playerNr=1;
                repaint();
            } else if(keyCode==Canvas.KEY_NUM2) {
                owner.playerNr=2;
                repaint();
            } else if(keyCode==Canvas.KEY_NUM3) {
                owner.playerNr=3;
                repaint();
            } else if(keyCode==Canvas.KEY_NUM4) {
                owner.playerNr=4;
                repaint();
            } else if(keyCode==Canvas.KEY_NUM5) {
                owner.playerNr=5;
                repaint();
            } else if(keyCode==Canvas.KEY_NUM6) {
                owner.playerNr=6;
                repaint();
            } else if(keyCode==getKeyCode(Canvas.FIRE) || keyCode==getKeyCode(Canvas.RIGHT)) {
                // Fire or right moves on to name entry; the name screen keeps its own player
                // index, which starts at 0 on first use.
                owner.currentState=STATE_PLAYER;
                owner.listener.refreshCanvas();
                repaint();
            }
            
            System.err.println("Code "+keyCode);
            
        }
    }
    /**
     * Canvas for editing names letter by letter: player selects the row of owner.names, and
     * charPos, 0 to 2, selects the letter in it.
     */
    public static class SetupPlayer extends Canvas {

        final Setup owner;
        private int player;
        private int charPos;
        
        public SetupPlayer(Setup owner) {
            this.owner=owner;
            this.player=0;
            this.charPos=0;
            setFullScreenMode(true);
        }
        protected void paint(Graphics g) {
            g.drawImage(Utils.creteBackground(getWidth(),getHeight(),Utils.createImage("","grass"),Utils.createImage("","road")),0,0,Graphics.TOP|Graphics.LEFT);
            Image title=Utils.createThumbnail("","title",getWidth(),-1);
            int height=title.getHeight()+10;
            g.drawImage(title,0,0,Graphics.TOP|Graphics.LEFT);
            Image numberof=Utils.writeLine("menu","name of",0);
            g.drawImage(numberof,0,height,Graphics.TOP|Graphics.LEFT);
            height+=numberof.getHeight();
            Image players=Utils.writeLine("menu","player "+(player+1),0);
            g.drawImage(players,0,height,Graphics.TOP|Graphics.LEFT);
            height+=players.getHeight();
            
            // Each letter is its own image, so the one at charPos can be drawn with a different
            // third argument; the images are placed side by side from x=10.
            Image c1=Utils.writeLine("menu",""+owner.names[player][0],charPos==0?0x60000000:0);
            Image c2=Utils.writeLine("menu",""+owner.names[player][1],charPos==1?0x60000000:0);
            Image c3=Utils.writeLine("menu",""+owner.names[player][2],charPos==2?0x60000000:0);
            g.drawImage(c1,10,height+2,Graphics.TOP|Graphics.LEFT);
            g.drawImage(c2,10+c1.getWidth(),height+2,Graphics.TOP|Graphics.LEFT);
            g.drawImage(c3,10+c1.getWidth()+c2.getWidth(),height+2,Graphics.TOP|Graphics.LEFT);
            g.setColor(0xffffff);
            g.drawRect(2,height,getWidth()-4,c1.getHeight()+4);
            g.drawRect(3,height+1,getWidth()-6,c1.getHeight()+2);
        }
        
        protected void keyPressed(int keyCode) {
            if(keyCode==getKeyCode(Canvas.DOWN)) {
                // Down and up step the letter through 'a' to 'z' and stop at either end, so a name
                // keeps only lowercase letters.
                if(owner.names[player][charPos]>'a') owner.names[player][charPos]--;
                repaint();
            } else if(keyCode==getKeyCode(Canvas.UP)) {
                if(owner.names[player][charPos]<'z') owner.names[player][charPos]++;
                repaint();
            } else if(keyCode==getKeyCode(Canvas.RIGHT) ) {
                if(charPos<2) charPos++;
                repaint();
            } else if(keyCode==getKeyCode(Canvas.LEFT)) {
                if(charPos>0) charPos--;
                repaint();
            } else if(keyCode==getKeyCode(Canvas.FIRE)) {
                // Fire moves to the next player and back to the first letter. With playerNr=2,
                // player 0 becomes 1, then 1 becomes 2, which equals playerNr, so player resets to
                // 0 and the count screen is shown again.
                if(player<=owner.playerNr) {
                    player++;
                    charPos=0;
                    repaint();
                }
                if(player==owner.playerNr) {
                    player=0;
                    owner.currentState=STATE_MAIN;
                    owner.listener.refreshCanvas();
                }
            }
        }
        
    }
    public int getPlayerNr() {
        return playerNr;
    }
    public String[] getPlayerNames() {
        // Only the first playerNr rows are joined into strings; for example, {'b','o','b'} gives
        // "bob".
        String[] ret=new String[getPlayerNr()];
        for(int i=0;i<getPlayerNr();i++) {
            StringBuffer sb=new StringBuffer();
            sb.append(names[i][0]);
            sb.append(names[i][1]);
            sb.append(names[i][2]);
            ret[i]=sb.toString();
        }
        return ret;
    }
    public void enable() {
        // Makes the count screen current again, so currentCanvas returns setupMain after
        // STATE_EXIT.
        currentState=STATE_MAIN;
    }
    public Canvas currentCanvas() {
        switch(currentState){
            case STATE_MAIN: return setupMain;
            case STATE_PLAYER: return setupPlayer;
            case STATE_EXIT: return null;
        }
        // Not reached for the three known states; any other value also falls back to the count
        // screen.
        return setupMain;
    }
    private void loadSetup(){
        RecordStore db=null;
        try {
            db=RecordStore.openRecordStore(DB_NAME,true);
            // An empty store, as right after first creation, leaves the defaults: playerNr 2 and
            // every name 'aaa'.
            if(db.getNumRecords()>0) {
                ByteArrayInputStream bais=new ByteArrayInputStream(db.getRecord(1));
                DataInputStream dis=new DataInputStream(bais);
                playerNr=dis.readByte();
                for(int i=0;i<RaldeVo.MAX_PLAYERS;i++) {
                    // Record ids start at 1, so player i's chars are in record 2+i, and each
                    // record is read through its own stream.
                    bais=new ByteArrayInputStream(db.getRecord(2+i));
                    dis=new DataInputStream(bais);
                    names[i][0]=dis.readChar();
                    names[i][1]=dis.readChar();
                    names[i][2]=dis.readChar();
                }
                dis.close();
                bais.close();
            }
        } catch (RecordStoreFullException e) {
            // Each failure is only printed, so values read before it stay set and the rest keep
            // their defaults.
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStore(db);
        }
    }
    private void saveSetup() {
        RecordStore db=null;
        try {
            // The whole store is deleted and recreated so the new records again get ids 1 to
            // MAX_PLAYERS+1, which are the ids loadSetup reads.
            RecordStore.deleteRecordStore(DB_NAME);
            db=RecordStore.openRecordStore(DB_NAME,true);
            // Record 1 holds the count as a single byte, read back with readByte.
            db.addRecord(new byte[]{(byte)getPlayerNr()},0,1);
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(baos);
            for(int i=0;i<RaldeVo.MAX_PLAYERS;i++) {
                dos.writeChar(names[i][0]);
                dos.writeChar(names[i][1]);
                dos.writeChar(names[i][2]);
                // Each player's three chars, 6 bytes, become one record; reset empties the buffer
                // so the next record holds only the next player.
                byte[] b=baos.toByteArray();
                db.addRecord(b,0,b.length);
                baos.reset();
            }
            dos.close();
            baos.close();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStore(db);
        }
    }
    /**
     * Closes a store that was opened, also after a failed read or write.
     */
    private void closeStore(RecordStore db) {
        try {
            if(db!=null) db.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
