/*
 * Runs a canvas game in which a ball bounces on strips that scroll upward, steered by tilt, keys
 * or taps, and collects items that change speed, add points or cost a life, alongside menu, help,
 * about, high score and game over screens. The integer M.GameScreen selects the screen: paint
 * dispatches on it, and gamepaint both advances the current screen's state and draws it, so logic
 * runs once per repaint, paced by the run loop. Input handlers only change M.GameScreen, the
 * selection fields and acx, the steering direction GameLogic reads. init loads images, sounds and
 * the hill surface once, then gameInit builds the objects and gameReset lays them out. The best
 * score is kept as a single record in the record store db2.
 */
package PeldeRix;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public class Game extends Canvas implements Runnable, DataListener {

    /**
     * Used for platform requests and for building the exit ad view.
     */
    MIDlet mid;
    /**
     * Holds the best score; opened in the constructor and reopened after WinnerRes deletes it.
     */
    private RecordStore rs = null;
    static final String WIN_REC_STORE = "db2";
    public int mContext = 0;
    public Random mRand = new Random();
    int helpSel = 0, retrysel = 0, backselselect = 0;
    /**
     * checkpause is written by input handlers and read by the run thread, hence volatile; while it
     * is true the run loop stops repainting, which freezes all game logic as well.
     */
    volatile boolean checkpause = false, more;
    boolean touch_is = true;
    int gamepausecheck = 0;
    /**
     * Steering direction read by GameLogic: positive moves the ball left, negative moves it right,
     * zero leaves it still. Keys, taps and sensor data set it to plus or minus one, and it
     * persists until changed.
     */
    float acx;
    public double sx, sy, sz;
    String s1;
    int counter, counter1;
    int jumpY;
    int mMaxX, mMaxY;
    int mTime = 20;
    /**
     * Pool sizes: 50 strips, 5 clouds and 50 snowflakes are allocated in gameInit and recycled
     * during play rather than reallocated.
     */
    final int totalSweet = 50, totalcloud = 5, mSnowNo = 50;
    int hillx, hilly, soundSel, scoreSel, moreSel, ExitSel, BackSel, playSel;
    int signbordSel, playpause;
    int playX, soundX, scoreX, helpX, aboutusX, ExitX, BallbalY, signX, birdX;
    int iconY, playY, signY, branch1Y, branch2Y, birdY;
    /**
     * s multiplies scrolling, gravity and steering: 2 normally, 4 after a speed-up item, 1 after a
     * slow-down item or when play opens. speenCounter restarts at 0 on any pickup and puts s back
     * to 2 once it reaches 50.
     */
    int score = 0, score1 = 0, s = 2, count = 0, speenCounter = 50;
    /**
     * path holds, for each hill column, the ball's top y on the hill surface. mbranchs holds the y
     * of each side-branch tile. blastCount indexes the explosion frames, which are hidden at 4 or
     * more. life runs from 5 down to 0.
     */
    int path[], mbranchs[], blastx, blasty, blastCount, life;
    int selselect = 0;
    /**
     * sound 0 lets mp3play start players and 1 makes it stop them all; the menu toggles it
     * together with soundSel.
     */
    private int sound_on_off = 0;
    private int sound;
    public Player[] soundplay;
    Image mTexAdd, mTexSkip, mTexDownLoad, mImg_Fontstrip, mImg_bgsky, img_manotech, mImg_Ballfade[];
    Image mImg_BallJump[], mImg_Branch[], mImg_hill, mImg_highScore, mImg_gameOver, mImg_ballbalance;
    Image mImg_DScore, mImg_strip, mImg_start[], mImg_score[], mImg_help[], mImg_aboutus[], mImg_Exit[];
    Image mImg_sound[], mImg_Back[], mImg_playpause[], mImg_Retry[], mImg_cloud[], mImg_Speed[];
    Image mImg_msg[], mImg_signbord[], mImg_snow[], mImg_toppins, mImg_hp, mImg_abt, mImg_blast[], mImg_life[];
    /**
     * Player is the ball; msg is a pool of five floating pickup labels whose pos indexes mImg_msg.
     */
    Ninja Player, msg[];
    /**
     * Each strip's gift code: 0 speed up, 1 slow down, 2 to 5 fruit worth 50 to 200 points, 6
     * bomb, 20 no item or already taken. Clouds reuse the same type and use gift as an image
     * index.
     */
    Sweet mSweet[];
    Sweet mCloud[];
    Snow mSnow[];
    TimerPuzzle time = new TimerPuzzle();
    int aplashchech;
    SensorInfo asensorinfo[], sensorinfo;
    private static SensorConnection mconnection;
    /**
     * Reference size for XPos, YPos and the left and right tap halves; it stays 320 by 480
     * whatever the real canvas size.
     */
    float TX = 320;
    float TY = 480;
    static Hashtable configHashTable;

    /**
     * Starts on the splash screen (10), opens the score store and loads all resources. The game
     * objects are not built until the ad screen is dismissed; selselect 1 highlights Play when the
     * menu first appears.
     */
    public Game(MIDlet midlet) {
        setFullScreenMode(true);
        mid = midlet;
        M.GameScreen = 10;
        openRecStore();
        time.resetTime();
        init();
        selselect = 1;
        backselselect = 1;
    }

    /**
     * Registers this canvas for readings from the first acceleration sensor found, with a buffer
     * of one sample so dataReceived fires for each reading. If no sensor is found or opening
     * fails, the exception is swallowed and steering stays with keys and touch.
     */
    public void SensorConn() {
        asensorinfo = SensorManager.findSensors("acceleration", null);
        if (asensorinfo.length > 0) {
            sensorinfo = asensorinfo[0];
            try {
                mconnection = (SensorConnection) Connector.open(sensorinfo.getUrl());
                mconnection.setDataListener(this, 1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads a resource image by name and returns null instead of throwing when it is missing, so
     * only the ad screen images are allowed to be absent.
     */
    Image add(String ID) {
        try {
            return (Image.createImage("/" + ID));
        } catch (Exception e) {
            return (null);
        }
    }

    /**
     * Reads every record in order and parses each as a decimal score; the last record's value
     * wins, and WinnerRes keeps just one. The buffer starts at 5 bytes and grows to fit the
     * largest record. On an empty store or any failure, score1 keeps its previous value, which is
     * then returned.
     */
    public int readRecords1() {
        int i;
        String sScore;
        byte[] recData = new byte[5];
        int len;
        try {
            // Record IDs in a record store start at 1.
            for (i = 1; i <= rs.getNumRecords(); i++) {
                if (rs.getRecordSize(i) > recData.length) {
                    recData = new byte[rs.getRecordSize(i)];
                }
                len = rs.getRecord(i, recData, 0);
                sScore = new String(recData, 0, len);
                score1 = Integer.parseInt(sScore);
            }
        } catch (Exception e) {
        }
        return score1;
    }

    /**
     * Saves the score string only when it beats the stored best, replacing the whole store so it
     * holds a single record. It runs every frame of the game-over screen; after the first write
     * the stored value equals score, so later frames write nothing. Example: stored 340, score 410
     * gives delete, reopen, add "410".
     */
    public void WinnerRes(String record) {
        if (score > readRecords1()) {
            // Deleting and then reopening with create set to true leaves an empty store, so the
            // new score becomes record 1.
            deleteRecStore();
            openRecStore();
            writeRecord(record);
        }
    }

    public void openRecStore() {
        try {
            rs = RecordStore.openRecordStore(WIN_REC_STORE, true);
        } catch (Exception e) {
        }
    }

    /**
     * The store is closed first because a record store that is still open cannot be deleted; any
     * failure is ignored.
     */
    public void deleteRecStore() {
        if (RecordStore.listRecordStores() != null) {
            try {
                rs.closeRecordStore();
                RecordStore.deleteRecordStore(WIN_REC_STORE);
            } catch (Exception ex) {
            }
        }
    }

    public void writeRecord(String record) {
        byte[] rec = record.getBytes();
        try {
            rs.addRecord(rec, 0, rec.length);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the canvas size, then loads every image and the four sound players. Apart from the
     * three ad images, all loads share one try block, so the first load that throws skips every
     * load after it. getY runs last because it reads the hill and ball images.
     */
    void init() {
        mMaxX = getWidth();
        mMaxY = getHeight();
        try {
            mTexAdd = add("add.jpg");
            mTexSkip = add("skip.png");
            mTexDownLoad = add("download.png");
            img_manotech = Image.createImage("/mano.png");
            mImg_Fontstrip = Image.createImage("/fontstrip.png");
            mImg_DScore = Image.createImage("/dscore.png");
            mImg_bgsky = Image.createImage("/bg.png");
            mImg_hill = Image.createImage("/wall.png");
            mImg_toppins = Image.createImage("/toppins.png");
            mImg_ballbalance = Image.createImage("/ballbalance.png");
            mImg_strip = Image.createImage("/step.png");
            mImg_BallJump = new Image[4];
            mImg_BallJump[0] = Image.createImage("/ball1.png");
            mImg_BallJump[1] = Image.createImage("/ball2.png");
            mImg_BallJump[2] = Image.createImage("/ball3.png");
            mImg_BallJump[3] = Image.createImage("/ball4.png");
            mImg_Ballfade = new Image[4];
            mImg_Ballfade[0] = Image.createImage("/fade1.png");
            mImg_Ballfade[1] = Image.createImage("/fade2.png");
            mImg_Ballfade[2] = Image.createImage("/fade3.png");
            mImg_Ballfade[3] = Image.createImage("/fade4.png");
            mImg_start = new Image[2];
            mImg_start[0] = Image.createImage("/play.png");
            mImg_start[1] = Image.createImage("/playselect.png");
            mImg_score = new Image[2];
            mImg_score[0] = Image.createImage("/score.png");
            mImg_score[1] = Image.createImage("/scoreselect.png");
            mImg_help = new Image[2];
            mImg_help[0] = Image.createImage("/helpbt.png");
            mImg_help[1] = Image.createImage("/helpbtselect.png");
            mImg_hp = Image.createImage("/help.png");
            mImg_aboutus = new Image[2];
            mImg_aboutus[0] = Image.createImage("/aboutbt.png");
            mImg_aboutus[1] = Image.createImage("/aboutbtselect.png");
            mImg_abt = Image.createImage("/about.png");
            mImg_Exit = new Image[2];
            mImg_Exit[0] = Image.createImage("/exit.png");
            mImg_Exit[1] = Image.createImage("/exitselect.png");
            mImg_sound = new Image[4];
            mImg_sound[0] = Image.createImage("/soundon.png");
            mImg_sound[1] = Image.createImage("/soundselect.png");
            mImg_sound[2] = Image.createImage("/soundoff.png");
            mImg_sound[3] = Image.createImage("/soundoffselect.png");
            mImg_Back = new Image[2];
            mImg_Back[0] = Image.createImage("/back.png");
            mImg_Back[1] = Image.createImage("/backselect.png");
            mImg_Retry = new Image[2];
            mImg_Retry[0] = Image.createImage("/retry.png");
            mImg_Retry[1] = Image.createImage("/retryselect.png");
            mImg_Branch = new Image[2];
            mImg_Branch[0] = Image.createImage("/branch.png");
            mImg_Branch[1] = Image.createImage("/branch.png");
            // The second branch is a mirrored copy, so branches drawn at the right edge face
            // inward.
            mImg_Branch[1] = Image.createImage(mImg_Branch[1], 0, 0, mImg_Branch[1].getWidth(), mImg_Branch[1].getHeight(), Sprite.TRANS_MIRROR);
            mImg_cloud = new Image[4];
            mImg_cloud[0] = Image.createImage("/cloud0.png");
            mImg_cloud[1] = Image.createImage("/cloud1.png");
            mImg_cloud[2] = Image.createImage("/bird1.png");
            mImg_cloud[3] = Image.createImage("/bird2.png");
            mImg_Speed = new Image[7];
            mImg_Speed[0] = Image.createImage("/watch.png");
            mImg_Speed[1] = Image.createImage("/speed.png");
            mImg_Speed[2] = Image.createImage("/fruit1.png");
            mImg_Speed[3] = Image.createImage("/fruit2.png");
            mImg_Speed[4] = Image.createImage("/fruit3.png");
            mImg_Speed[5] = Image.createImage("/fruit4.png");
            mImg_Speed[6] = Image.createImage("/bomb.png");
            mImg_msg = new Image[6];
            mImg_msg[0] = Image.createImage("/speedup.png");
            mImg_msg[1] = Image.createImage("/speeddown.png");
            mImg_msg[2] = Image.createImage("/pt50.png");
            mImg_msg[3] = Image.createImage("/pt100.png");
            mImg_msg[4] = Image.createImage("/pt150.png");
            mImg_msg[5] = Image.createImage("/pt200.png");
            mImg_signbord = new Image[2];
            mImg_signbord[0] = Image.createImage("/stop.png");
            mImg_signbord[1] = Image.createImage("/go.png");
            mImg_snow = new Image[3];
            mImg_snow[0] = Image.createImage("/snow1.png");
            mImg_snow[1] = Image.createImage("/snow2.png");
            mImg_snow[2] = Image.createImage("/snow3.png");
            mImg_highScore = Image.createImage("/highscorepopup.png");
            mImg_gameOver = Image.createImage("/gameoverpopup.png");
            mImg_blast = new Image[4];
            mImg_blast[0] = Image.createImage("/blast1.png");
            mImg_blast[1] = Image.createImage("/blast2.png");
            mImg_blast[2] = Image.createImage("/blast3.png");
            mImg_blast[3] = Image.createImage("/blast4.png");
            mImg_life = new Image[2];
            mImg_life[0] = Image.createImage("/balldead.png");
            mImg_life[1] = Image.createImage("/balllive.png");
            path = new int[mImg_hill.getWidth()];
            mImg_playpause = new Image[2];
            mImg_playpause[0] = Image.createImage("/play1.png");
            mImg_playpause[1] = Image.createImage("/pouse.png");

            // Sound slots by use: 0 on a strip's first landing, 1 on collecting a non-bomb item, 2
            // when play begins, 3 on a bomb; mp3play takes these indices.
            soundplay = new Player[4];
            soundplay[0] = Manager.createPlayer(getClass().getResourceAsStream("/bounce.mp3"), "audio/mpeg");
            soundplay[1] = Manager.createPlayer(getClass().getResourceAsStream("/taking.mp3"), "audio/mpeg");
            soundplay[2] = Manager.createPlayer(getClass().getResourceAsStream("/sprinkle.mp3"), "audio/mpeg");
            soundplay[3] = Manager.createPlayer(getClass().getResourceAsStream("/blast.mp3"), "audio/mpeg");

        } catch (Exception e) {
        }
        getY();
    }

    /**
     * Creates the ball, labels, strips, clouds, branch slots and snow, then calls gameReset to
     * position them; gameReset uses all of these, so they must exist first. M.xInc grows with
     * screen width: a 360-wide screen gives 3 and a 480-wide one gives 4, while narrower screens
     * keep the prior value.
     */
    void gameInit() {
        int i;
        if (mMaxX > 300) {
            M.xInc = 3;
        }
        if (mMaxX > 400) {
            M.xInc = 4;
        }
        jumpY = mMaxY / 2;
        Player = new Ninja();
        msg = new Ninja[5];
        for (i = 0; i < msg.length; i++) {
            msg[i] = new Ninja();
        }
        mSweet = new Sweet[totalSweet];
        hilly = 0;
        hillx = 0;
        for (i = 0; i < totalSweet; i++) {
            mSweet[i] = new Sweet();
        }
        mCloud = new Sweet[totalcloud];
        for (i = 0; i < totalcloud; i++) {
            mCloud[i] = new Sweet();
        }
        mbranchs = new int[5];
        mSnow = new Snow[mSnowNo];
        float x, y, vx, vy;
        y = mMaxY;
        // Flakes are spaced evenly from the bottom up: on a 480-high screen each is 9.6 pixels
        // above the last, the first at 470.4 and the fiftieth at 0. Fall speed ranges from 0.5 to
        // just under 1.5 per frame, and the image index is x mod 3.
        for (i = 0; i < mSnowNo; i++) {
            mSnow[i] = new Snow();
            x = Math.abs(mRand.nextInt()) % (mMaxX - 10);
            y -= (mMaxY / (float) mSnowNo);
            vx = 0;
            vy = Math.abs(mRand.nextFloat()) + (0.5f);
            mSnow[i].set(x, y, vx, vy, ((int) x) % 3);
        }
        gameReset();
    }

    /**
     * Resets a round: five lives, normal speed, ball on the hill, labels parked above the screen,
     * strips and clouds laid out below it, branch tiles stacked from the top, and menu widgets at
     * rest. It also zeroes score and counter; GameGoingtoStartScreen uses counter as the roll
     * position.
     */
    void gameReset() {
        int x, y;
        int gap, sy;
        int i;
        sy = mMaxY;
        // Vertical gap between strips: a third of the screen height, for example 160 on a 480-high
        // screen.
        M.Diff = mMaxY / 3;
        x = y = 0;
        speenCounter = 50;
        // A blastCount of 50 keeps the explosion hidden, since it is drawn only below 4.
        blastCount = 50;
        jumpY = mMaxY / 2;
        life = 5;
        Player.setNinja(x, mMaxY - mImg_hill.getHeight() - mImg_BallJump[x].getHeight(), x, y, false);
        for (i = 0; i < msg.length; i++) {
            msg[i].setNinja((mMaxX - mImg_msg[x].getWidth()) / 2, -mMaxY, x, x, false);
        }
        M.gapWidth = mImg_BallJump[0].getWidth() * 2;
        // Strips start half a screen below the bottom edge and step down by M.Diff, so on a
        // 480-high screen they sit at 720, 880, 1040 and so on.
        sy = (mMaxY * 3) / 2;
        for (i = 0; i < totalSweet; i++) {
            // Math.abs of the remainder keeps x between 0 and one less than the screen width minus
            // the strip width, because % keeps the sign of a negative random value.
            x = Math.abs(mRand.nextInt() % (mMaxX - mImg_strip.getWidth()));
            // Item choice from x mod 15: 0 picks speed up or slow down at random, 2 to 6 keep
            // their code (fruit or bomb), and any other remainder gives no item. Example: x 47
            // gives 2, a 50-point fruit; x 52 gives 7, which becomes 20.
            gap = Math.abs(x % 15);
            if (gap == 0) {
                gap = Math.abs(mRand.nextInt() % 2); //0 or 1 for speen up/down
            } else if (gap != 2 && gap != 3 && gap != 4 && gap != 5 && gap != 6) {
                gap = 20;
            }
            // The first ten strips never carry items.
            if (i < 10) {
                gap = 20;
            }
            mSweet[i].setSweet(x, sy, gap, false);
            sy += M.Diff;
        }
        sy = mMaxY;
        for (i = 0; i < totalcloud; i++) {
            sy += 50;
            x = Math.abs(mRand.nextInt() % (mMaxX - mImg_cloud[1].getWidth()));
            boolean send = false;
            if (mRand.nextInt() % 1 == 1) {
                send = true;
            } else {
                send = false;
            }
            mCloud[i].setSweet(x, sy, sy % 4, send);
        }
        gap = 0;
        // Branch tiles are stacked edge to edge from y 0 downward, one tile height apart.
        for (i = 0; i < mbranchs.length; i++) {
            mbranchs[i] = gap;
            gap += mImg_Branch[0].getHeight();
        }
        // Menu icons sit in quarter-screen columns. Example: a 320-wide screen with a 60-wide play
        // image gives x = 40 + 10 = 50, so soundX 50, scoreX 130, helpX 220 and ExitX 290.
        x = (mMaxX / 8) + ((mMaxX / 4) - mImg_start[1].getWidth()) / 2;
        soundX = x;
        scoreX = (mMaxX / 4) + x;
        helpX = (mMaxX / 2) + (x + 10);
        aboutusX = (mMaxX / 3) - x - mImg_Speed[2].getWidth() - 4;
        ExitX = (mMaxX * 3 / 4) + x;
        playX = mMaxX / 2;
        signX = mImg_BallJump[0].getWidth();
        birdX = mMaxX - 2 * mImg_cloud[2].getWidth();
        iconY = mMaxY - mImg_start[1].getHeight();
        hilly = mMaxY - mImg_hill.getHeight();
        playY = (mMaxY - mImg_start[0].getHeight()) / 2;
        signY = mMaxY - mImg_hill.getHeight() - mImg_signbord[0].getHeight();
        birdY = mImg_ballbalance.getHeight() - mImg_cloud[2].getWidth();
        // The edge branches start where the hill surface meets the left and right screen edges.
        branch1Y = path[0] - mImg_Branch[0].getHeight();
        branch2Y = path[path.length - 1] - mImg_Branch[0].getHeight();
        ExitSel = playSel = moreSel = scoreSel = BackSel = score = BallbalY = counter = signbordSel = 0;
        // Once the ad screen has set touch_is to false, every reset lands on the menu (screen 0)
        // and increments count.
        if (touch_is == false) {
            M.GameScreen = 0;
            count++;
        }
    }

    /**
     * Runs one frame of play, called from gamepaint on screen 1. It updates timers and score,
     * steers by acx, floats labels, scrolls clouds, branches and strips upward, resolves pickups
     * and landings, recycles anything off the top, then applies gravity and checks for game over.
     * Player.tuch is cleared at the start and set again only if the ball rests on a strip it has
     * already touched.
     */
    void GameLogic() {
        int decMy;
        int gap = 0;
        int i;
        int j = 0;
        // Speed reverts to 2 once 50 counts have passed since the last pickup; at one count per 5
        // frames, that is 250 frames.
        if (speenCounter >= 50) {
            s = 2;
        }
        decMy = (s * 1);
        Player.tuch = false;
        counter++;
        if (counter % 2 == 0) {
            if (acx > 0) {
                counter1++;
            } else {
                counter1--;
            }
            if (counter1 < 0) {
                counter1 = 2000;
            }
        }
        // One point every 7 frames, so 700 frames earn 100 points before item bonuses.
        if (counter % 7 == 0) {
            score++;
        }
        if (counter % 5 == 0) {
            speenCounter++;
        }
        // The ball moves M.xInc times s pixels per frame, for example 6 with xInc 3 and s 2. The
        // right edge is clamped just below.
        if (Player.x > 0 && acx > 0) {
            Player.x -= (M.xInc * s);
        }
        if (Player.x < mMaxX - mImg_BallJump[0].getWidth() && acx < 0) {
            Player.x += (M.xInc * s);
        }
        if (Player.x > mMaxX - mImg_BallJump[0].getWidth()) {
            Player.x = mMaxX - mImg_BallJump[0].getWidth();
        }
        // A spawned label waits 11 frames while vx counts from 0 to 10, then climbs 15 pixels a
        // frame until it is a quarter screen above the top, where it stops updating.
        for (i = 0; i < msg.length; i++) {
            if (msg[i].y > -mMaxY / 4) {
                if (msg[i].vx > 10) {
                    msg[i].y -= 15;
                } else {
                    msg[i].vx++;
                }
            }
        }
        // Clouds drift at a third of the strip speed using integer division, so s 4 gives 1 pixel
        // a frame. A cloud above the top is moved below its predecessor in ring order (cloud 0
        // follows cloud 4), plus a random extra of up to a third of the screen and a cloud width.
        for (i = 0; i < totalcloud; i++) {
            mCloud[i].y -= (decMy / 3);
            if (mCloud[i].y < -mImg_cloud[1].getHeight()) {
                mCloud[i].x = Math.abs(mRand.nextInt() % (mMaxX - mImg_cloud[1].getWidth()));
                if (i == 0) {
                    gap = mCloud[totalcloud - 1].y + Math.abs(mRand.nextInt() % ((mMaxY / 3))) + mImg_cloud[1].getWidth();
                } else {
                    gap = mCloud[i - 1].y + Math.abs(mRand.nextInt() % (mMaxY / 3)) + mImg_cloud[1].getWidth();
                }
                mCloud[i].y = gap;
            }
        }
        // Branch tiles rise one pixel every second frame. A tile that leaves the top is placed one
        // tile height below its predecessor in ring order, so the column stays gapless.
        for (i = 0; i < mbranchs.length; i++) {
            if (counter % 2 == 0) {
                mbranchs[i]--;
            }
            if (mbranchs[i] < -mImg_Branch[1].getHeight()) {
                if (i == 0) {
                    gap = mbranchs[mbranchs.length - 1];
                } else {
                    gap = mbranchs[i - 1];
                }
                gap += mImg_Branch[0].getHeight();
                mbranchs[i] = gap;
            }
        }
        for (i = 0; i < totalSweet; i++) {
            mSweet[i].y -= decMy;
            int y, r, x1;
            y = mSweet[i].y - 1;
            // The ball counts as a circle of radius half its width, centred at Player.x + r,
            // Player.y + r, for both the item test and the landing test.
            r = mImg_BallJump[0].getWidth() / 2;
            x1 = mSweet[i].x + mImg_BallJump[0].getWidth() / 2;
            // Item hit box: the item sits centred on the strip, directly above it, and is sized
            // like the watch image.
            if (CircRectsOverlap(mSweet[i].x + (mImg_strip.getWidth() - mImg_Speed[0].getWidth()) / 2, mSweet[i].y - mImg_Speed[0].getHeight(), mImg_Speed[0].getWidth(), mImg_Speed[0].getHeight(), Player.x + r, Player.y + r, r)) {
                if (mSweet[i].gift != 20) {
                    // The label goes into the first slot parked above the screen; if all five are
                    // in use, the pickup still takes effect but shows no label.
                    for (j = 0; j < msg.length; j++) {
                        if (msg[j].y < 0) {
                            msg[j].pos = mSweet[i].gift;
                            msg[j].y = mMaxY / 2;
                            msg[j].vx = 0;
                            break;
                        }
                    }
                    if (mSweet[i].gift == 0) {
                        s = 4;
                    } else if (mSweet[i].gift == 1) {
                        s = 1;
                    } else if (mSweet[i].gift == 2 || mSweet[i].gift == 3 || mSweet[i].gift == 4 || mSweet[i].gift == 5) {
                        score += (mSweet[i].gift - 1) * 50;
                    } else if (mSweet[i].gift == 6) {
                        // Bomb: the explosion is centred on the strip, blastCount 0 restarts its
                        // animation, and life drops but never below 0.
                        blastx = mSweet[i].x + (mImg_strip.getWidth() - mImg_blast[0].getWidth()) / 2;
                        blasty = mSweet[i].y - mImg_blast[0].getHeight();
                        blastCount = 0;
                        try {
                            mp3play(3);
                        } catch (Exception ex) {
                        }
                        if (life > 0) {
                            life--;
                        }
                    }
                    if (mSweet[i].gift != 6 && mSweet[i].gift != 20) {
                        try {
                            mp3play(1);
                        } catch (Exception ex) {
                        }
                    }
                    // Any pickup restarts the speed timer and marks the item taken, so it is
                    // neither drawn nor collected again.
                    speenCounter = 0;
                    mSweet[i].gift = 20;
                }
            }
            // Landing box: the strip narrowed by one ball width, starting half a ball width in,
            // one pixel above the strip top. A strip's first contact bounces the ball (upward
            // speed 8, jump frame 0, bounce sound); later contacts make it ride the strip at
            // scroll speed. Either way the ball is snapped to sit 2 pixels into the strip.
            if (CircRectsOverlap(x1, y, mImg_strip.getWidth() - mImg_BallJump[0].getWidth(), mImg_strip.getHeight(), Player.x + r, Player.y + r, r)) {
                if (mSweet[i].tuch == false) {
                    Player.pos = 0;
                    mSweet[i].tuch = true;
                    Player.vy = 8;
                    try {
                        mp3play(0);
                    } catch (Exception ex) {
                    }
                } else {
                    Player.tuch = true;
                    Player.vy = (decMy);

                }
                Player.y = mSweet[i].y - mImg_BallJump[0].getHeight() + 2;
            }
            // A strip is recycled once its top is more than a strip width above the screen. It
            // gets a new x and item by the same rule as gameReset and goes M.Diff below its
            // predecessor, with strip 0 following strip 49. Recycled strips can carry items at any
            // index.
            if (mSweet[i].y < -mImg_strip.getWidth()) {
                gap = 0;
                int x = Math.abs(mRand.nextInt() % (mMaxX - mImg_strip.getWidth()));
                int gift = Math.abs(x % 15);
                if (gift == 0) {
                    gift = Math.abs(mRand.nextInt() % 2); //0 or 1 fo speen up/down
                } else if (gift != 2 && gift != 3 && gift != 4 && gift != 5 && gift != 6) {
                    gift = 20;
                }
                if (i == 0) {
                    gap = mSweet[totalSweet - 1].y + M.Diff;
                } else {
                    gap = mSweet[i - 1].y + M.Diff;
                }
                mSweet[i].setSweet(x, gap, gift, false);
            }
        }
        // While riding, vertical speed equals scroll speed. While airborne, the jump frame
        // advances up to 3, a ball that has just left a strip starts from rest, and s is
        // subtracted as gravity. After a bounce with s 2, vy goes 6, 4, 2, 0, -2, so the ball
        // rises 12 pixels and then falls faster each frame.
        if (Player.tuch) {
            Player.vy = decMy;
        } else {
            if (Player.pos < 3) {
                Player.pos++;
            }
            if (Player.vy == decMy) {
                Player.vy = 0;
            }
            Player.vy -= (s);
            Player.y -= Player.vy;
        }
        // The round ends when the ball reaches the pin row at the top, falls below the bottom or
        // runs out of lives. Labels are parked first so they do not show on the game-over screen.
        if (Player.y < mImg_toppins.getHeight() || Player.y > mMaxY || life == 0) {
            for (j = 0; j < msg.length; j++) {
                msg[j].y = -mMaxY;
            }
            retrysel = 0;
            M.GameScreen = 2;
        }
    }

    /**
     * Intro roll: each frame moves 15 hill columns right and puts the ball on the hill surface
     * there. Once past the hill's width, the scene starts scrolling up (screen 6); a 320-wide hill
     * takes 22 frames.
     */
    void GameGoingtoStartScreen() {
        counter += 15;
        if (counter < path.length) {
            Player.y = path[counter];
        } else {
            M.GameScreen = 6;
        }
        Player.x = counter - mImg_BallJump[0].getHeight() / 2;
    }

    /**
     * After Retry, slides the widgets, hill and strips down by M.decMy each frame. When the icon
     * row is back near the bottom, it returns to the menu with a fresh layout.
     */
    void Retry2Start() {
        iconY += M.decMy;
        playY += M.decMy;
        signY += M.decMy;
        branch1Y += M.decMy;
        branch2Y += M.decMy;
        birdY += M.decMy;
        hilly += M.decMy;
        BallbalY += M.decMy;
        for (int i = 0; i < totalSweet; i++) {
            mSweet[i].y += M.decMy;
        }
        if (iconY > mMaxY - mImg_Exit[0].getHeight()) {
            M.GameScreen = 0;
            gameReset();
        }
    }

    /**
     * Scrolls the menu scene up by M.decMy per frame while the fading ball rides strip 1. When the
     * hill has fully left the top, it is pinned there and the fade-in screen 7 begins with the
     * start sound, s 1 and the speed timer at 0, so play opens slow for 250 frames.
     */
    void GameGoingtoupScreen() {
        counter++;
        iconY -= M.decMy;
        playY -= M.decMy;
        signY -= M.decMy;
        branch1Y -= M.decMy;
        branch2Y -= M.decMy;
        birdY -= M.decMy;
        hilly -= M.decMy;
        BallbalY -= M.decMy;
        Player.pos = 0;
        Player.x = mSweet[1].x + mImg_Ballfade[0].getWidth();
        Player.y = mSweet[1].y - mImg_Ballfade[0].getHeight();
        for (int i = 0; i < totalSweet; i++) {
            mSweet[i].y -= M.decMy;
        }
        if (hilly < -mImg_hill.getHeight()) {
            hilly = -mImg_hill.getHeight();
            M.GameScreen = 7;
            try {
                mp3play(2);
            } catch (Exception ex) {
            }
            s = 1;
            speenCounter = 0;
            counter = 0;
        }
    }

    /**
     * Draws one frame per repaint: the splash for 60 frames, then the ad screen, then gamepaint
     * for every other screen.
     */
    protected void paint(Graphics g) {
        switch (M.GameScreen) {
            case 10:
//                logo splesh screen start
                counter++;
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(img_manotech, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                if (counter > 60) {
                    counter = 0;
                    M.GameScreen = 11;
                }
//                logo splesh screen end
                break;
            case 11:
                DrawAdd(g);
                break;
            default:
                gamepaint(g);
                break;
        }
    }

    /**
     * Ad screen: the ad image is centred, with skip near the lower right and download near the
     * lower left, placed in reference coordinates.
     */
    void DrawAdd(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        drawImg(g, mTexAdd, 0, 0);
        drawImg(g, mTexSkip, .8f, -.85f);
        drawImg(g, mTexDownLoad, -.75f, -.85f);
    }

    void drawImg(Graphics g, Image img, float x, float y) {
        g.drawImage(img, XPos(x), YPos(y), g.VCENTER | g.HCENTER);
    }

    /**
     * Maps -1 to 1 onto 0 to TX from left to right: 0.8 gives 288 and -0.75 gives 40.
     */
    int XPos(float x) {
        return (int) ((1 + x) * TX / 2);
    }

    /**
     * Maps -1 to 1 onto TY to 0, so positive y is up: -0.85 gives 444 and 1 gives 0.
     */
    int YPos(float y) {
        return (int) ((1 - y) * TY / 2);
    }

    /**
     * On screens 1, 4, 5, 6 and 7, advances state before drawing, so game speed follows the
     * repaint rate. Layers go back to front: sky, branches, right decoration, bird, snow, hill,
     * menu icons, clouds, strips and items, ball, explosion, labels, then the overlays, the HUD,
     * and last the pin row. The pin row sits just below the hill, so it lands at the top of the
     * screen once the hill has scrolled off.
     */
    protected void gamepaint(Graphics g) {
        g.setColor(198, 226, 255);//sky color
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(mImg_bgsky, 0, 0, 0);
        g.drawImage(mImg_Branch[0], 0, branch1Y, 0);
        g.drawImage(mImg_Branch[1], mMaxX - mImg_Branch[1].getWidth(), branch2Y, 0);
        // The menu shows only the two edge branches; other screens add the scrolling tiles.
        if (M.GameScreen != 0) {
            for (int i = 0; i < mbranchs.length; i++) {
                g.drawImage(mImg_Branch[0], 0, mbranchs[i], 0);
                g.drawImage(mImg_Branch[1], mMaxX - mImg_Branch[1].getWidth(), mbranchs[i], 0);
            }
        }
        g.drawImage(mImg_ballbalance, getWidth() - mImg_ballbalance.getWidth(), BallbalY, 0);
        g.drawImage(mImg_cloud[2], birdX, birdY - mImg_snow[2].getHeight(), 0);

        int i;
        // Snow falls on every screen drawn here and wraps to y -20 once it passes the bottom.
        for (i = 0; i < mSnowNo; i++) {
            mSnow[i].y += mSnow[i].vy;
            g.drawImage(mImg_snow[mSnow[i].imgNo], (int) mSnow[i].x, (int) mSnow[i].y, 0);
            if (mSnow[i].y > mMaxY) {
                mSnow[i].y = -20;
            }
        }

        if (M.GameScreen == 6) {
            GameGoingtoupScreen();
        }
        // Fade-in lasts 50 frames before play starts, advancing the fade frame every 5 frames up
        // to frame 3.
        if (M.GameScreen == 7) {
            counter++;
            if (counter > 50) {
                M.GameScreen = 1;
            }
            if (counter % 5 == 0) {
                if (Player.pos < 3) {
                    Player.pos++;
                }
            }
        }

        if (M.GameScreen == 5) {
            GameGoingtoStartScreen();
        } else if (M.GameScreen == 1) {
            GameLogic();
        } else if (M.GameScreen == 4) //after game over
        {
            Player.vy = 0;
            Player.y = -mImg_BallJump[0].getHeight();
            Retry2Start();
        }
        g.drawImage(mImg_hill, hillx, hilly, 0);

        g.drawImage(mImg_score[scoreSel], scoreX + mImg_BallJump[0].getWidth() + 4, iconY - 5, 0);
        g.drawImage(mImg_Exit[ExitSel], ExitX + 5, iconY - 4, 0);
        g.drawImage(mImg_start[playSel], playX + mImg_life[0].getWidth() - 9, (playY + mImg_snow[0].getHeight() - mImg_BallJump[3].getHeight()), 0);
        g.drawImage(mImg_signbord[signbordSel], signX, signY, 0);
        g.drawImage(mImg_help[helpSel], helpX + 6, iconY - 5, 0);
        g.drawImage(mImg_aboutus[ExitSel], aboutusX + 9, iconY - 4, 0);
        switch (signbordSel) {
            case 0:
                break;
            case 1:
                g.drawImage(mImg_signbord[1], signX, signY, 0);
                break;
        }
        if (soundSel == 0) {
            g.drawImage(mImg_sound[0], 0, iconY - 5, 0);
        } else {
            g.drawImage(mImg_sound[2], 0, iconY - 5, 0);
        }
        // Draws the highlighted version over the selected icon: 1 play, 2 sound, 3 about, 4 score,
        // 5 help, 6 exit.
        switch (selselect) {
            case 0:
                break;
            case 1:
                g.drawImage(mImg_start[1], playX + mImg_life[0].getWidth() - 9, (playY + mImg_snow[0].getHeight() - mImg_BallJump[3].getHeight()), 0);
                break;
            case 2:
                if (soundSel == 0) {
                    g.drawImage(mImg_sound[1], 0, iconY - 5, 0);
                } else {
                    g.drawImage(mImg_sound[3], 0, iconY - 5, 0);
                }
                break;
            case 3:
                g.drawImage(mImg_aboutus[1], aboutusX + 9, iconY - 4, 0);
                break;
            case 4:
                g.drawImage(mImg_score[1], scoreX + mImg_BallJump[0].getWidth() + 4, iconY - 5, 0);
                break;
            case 5:
                g.drawImage(mImg_help[1], helpX + 6, iconY - 5, 0);
                break;
            case 6:
                g.drawImage(mImg_Exit[1], ExitX + 5, iconY - 5, 0);
                break;
        }

        // Clouds are hidden during the slide back to the menu.
        for (i = 0; i < totalcloud && M.GameScreen != 4; i++) {
            g.drawImage(mImg_cloud[mCloud[i].gift % 4], mCloud[i].x, mCloud[i].y, 0);
        }

        // Only strips above the bottom edge are drawn. Item codes below 7 have an image, so a
        // taken item (20) is skipped.
        for (i = 0; i < totalSweet; i++) {
            if (mSweet[i].y < mMaxY) {
                g.drawImage(mImg_strip, mSweet[i].x, mSweet[i].y, 0);
                if (mSweet[i].gift < 7) {
                    g.drawImage(mImg_Speed[mSweet[i].gift], mSweet[i].x + (mImg_strip.getWidth() - mImg_Speed[0].getWidth()) / 2, (mSweet[i].y - mImg_Speed[mSweet[i].gift].getHeight()), 0);
                }
            }
        }
        // Screens 6 and 7 show the fading ball. Otherwise the resting frame 2 is used while
        // riding, on the menu and during the roll, and the jump frame pos in every other case.
        if (M.GameScreen != 6 && M.GameScreen != 7) {
            if (Player.tuch || M.GameScreen == 0 || M.GameScreen == 5) {
                g.drawImage(mImg_BallJump[2], Player.x, Player.y, 0);
            } else {
                g.drawImage(mImg_BallJump[Player.pos % 4], Player.x, Player.y, 0);
            }
        } else {
            g.drawImage(mImg_Ballfade[Player.pos % 4], Player.x, Player.y - 5, 0);
        }
        // The explosion advances one image each time counter hits a multiple of 3 and disappears
        // after image 3.
        if (blastCount < 4) {
            if (counter % 3 == 0) {
                blastCount++;
            }
            g.drawImage(mImg_blast[blastCount % 4], blastx, blasty, 0);
        }
        // Labels with pos 6 (bomb) or higher have no image and are not drawn.
        for (int j = 0; j < msg.length; j++) {
            if (msg[j].pos >= 0 && msg[j].pos < 6) {
                g.drawImage(mImg_msg[msg[j].pos], msg[j].x, msg[j].y, 0);
            }
        }

        // The stored best is read from the record store each frame. It is centred by subtracting
        // half the digit count times one digit width, the strip width divided by 10.
        if (M.GameScreen == 3) {
            String n = "" + readRecords1();
            int highs = readRecords1();
            g.drawImage(mImg_bgsky, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(mImg_highScore, (mMaxX - mImg_highScore.getWidth()) / 2, (mMaxY / 3) + ((mMaxY / 2) - mImg_highScore.getHeight()), 0);
            g.drawImage(mImg_Back[BackSel], (mMaxX - mImg_Back[0].getWidth()) / 2, mMaxY - mImg_Back[0].getHeight(), 0);
            Draw_number(g, highs, (((mMaxX - mImg_Fontstrip.getWidth() / 10) / 2) - ((n.length()) * mImg_Fontstrip.getWidth()) / 20),
                    (mMaxY / 2 + ((mMaxY / 2) + mImg_Fontstrip.getHeight()) / 3) + 20);

            switch (backselselect) {
                case 0:
                    break;
                case 1:
                    g.drawImage(mImg_Back[1], (mMaxX - mImg_Back[0].getWidth()) / 2, mMaxY - mImg_Back[0].getHeight(), 0);
                    break;
            }
        }
        //about us
        if (M.GameScreen == 8) {
            g.drawImage(mImg_bgsky, 0, 0, 0);
            g.drawImage(mImg_abt, 0, 0, 0);
            g.drawImage(mImg_Back[BackSel], (mMaxX - mImg_Back[0].getWidth()) / 2, mMaxY - mImg_Back[0].getHeight(), 0);
            switch (backselselect) {
                case 0:
                    break;
                case 1:
                    g.drawImage(mImg_Back[1], (mMaxX - mImg_Back[0].getWidth()) / 2, mMaxY - mImg_Back[0].getHeight(), 0);
                    break;
            }
        }
        //help
        if (M.GameScreen == 9) {
            g.drawImage(mImg_bgsky, 0, 0, 0);
            g.drawImage(mImg_hp, 0, 0, 0);
            g.drawImage(mImg_Back[BackSel], (mMaxX - mImg_Back[0].getWidth()) / 2, mMaxY - mImg_Back[0].getHeight(), 0);
            switch (backselselect) {
                case 0:
                    break;
                case 1:
                    g.drawImage(mImg_Back[1], (mMaxX - mImg_Back[0].getWidth()) / 2, mMaxY - mImg_Back[0].getHeight(), 0);
                    break;
            }
        }
        // WinnerRes runs before drawing, so the best score is saved while the game-over panel is
        // still showing.
        if (M.GameScreen == 2) //game over
        {
            String n = "" + score;
            WinnerRes("" + score + "");
//game over baground
            g.drawImage(mImg_bgsky, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(mImg_gameOver, ((mMaxX - mImg_highScore.getWidth()) / 2 - 50), (mMaxY / 2) + ((mMaxY / 2) - mImg_highScore.getHeight()) / 2, 0);
            g.drawImage(mImg_Retry[BackSel], (mMaxX - mImg_Retry[0].getWidth()) / 2, mMaxY - mImg_Retry[0].getHeight(), 0);
            Draw_number(g, score, ((mMaxX + mImg_life[0].getWidth() + 4 - mImg_Fontstrip.getWidth() / 10) / 2 - ((n.length()) * mImg_Fontstrip.getWidth()) / 20),
                    (mMaxY / 2) + ((mMaxY / 2) + mImg_Fontstrip.getHeight() - mImg_Speed[5].getHeight()) / 2 + 10);

            switch (retrysel) {
                case 0:
                    break;
                case 1:
                    g.drawImage(mImg_Retry[1], (mMaxX - mImg_Retry[0].getWidth()) / 2, mMaxY - mImg_Retry[0].getHeight(), 0);
                    break;
            }
        }

        // HUD: score, five empty life icons placed from the right edge, then live icons drawn over
        // the leftmost slots, so with 3 lives the two rightmost show as lost. The pause button
        // image follows checkpause.
        if (M.GameScreen == 1) {
            g.drawImage(mImg_DScore, 0, mImg_toppins.getHeight(), 0);
            Draw_number(g, score, mImg_DScore.getWidth() + 10, mImg_toppins.getHeight());
            for (i = 0; i < 5; i++) {
                g.drawImage(mImg_life[0], mMaxX - ((i + 1) * mImg_life[0].getWidth() * 5 / 4), mImg_toppins.getHeight(), 0);
            }
            int k = 5;
            for (i = 0; i < life; i++) {
                g.drawImage(mImg_life[1], mMaxX - (k * mImg_life[0].getWidth() * 5 / 4), mImg_toppins.getHeight(), 0);
                k--;
            }
            if (checkpause == false) {
                g.drawImage(mImg_playpause[1], 0, mMaxY - mImg_playpause[1].getHeight(), 0);
            } else {
                g.drawImage(mImg_playpause[0], 0, mMaxY - mImg_playpause[0].getHeight(), 0);
            }
        }
        g.drawImage(mImg_toppins, hillx, mImg_hill.getHeight() + hilly, 0);
    }

    /**
     * Tilt steering applies only during play: it moves the ball by twice the tilt cast to int and
     * clamps it, letting half the ball pass the right edge. On other screens acx is cleared so the
     * ball does not drift.
     */
    public void onAccelerationChanged(float x, float y, float z) {
        if (M.GameScreen != 1) {
            acx = 0;
            return;
        }
        acx = x;
        Player.x -= (int) (acx * 2);
        if (Player.x < 0) {
            Player.x = 0;
        }
        if (Player.x > mMaxX - mImg_BallJump[0].getWidth() / 2) {
            Player.x = mMaxX - mImg_BallJump[0].getWidth() / 2;
        }
    }

    public void onShake(float force) {
    }

    /**
     * Draws a non-negative integer from the font strip, which holds digits 0 to 9 in ten equal
     * cells; character code minus 48 picks the cell. Example: 305 draws cells 3, 0 and 5 side by
     * side, each a tenth of the strip wide. A sub-image is created for each digit on every call.
     */
    void Draw_number(Graphics g, int no, int x, int y) {
        String strs = "" + no;
        Image single;
        int i, c;
        for (i = 0; i < strs.length(); i++) {
            c = strs.charAt(i);
            single = Image.createImage(mImg_Fontstrip, (c - 48) * mImg_Fontstrip.getWidth() / 10, 0, mImg_Fontstrip.getWidth() / 10, mImg_Fontstrip.getHeight(), Sprite.TRANS_NONE);
            g.drawImage(single, x + i * single.getWidth(), y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Tests a point against a rectangle with strict bounds, so edge pixels miss. With x 10 and
     * width 20, x1 from 11 to 29 hits, while 10 and 30 miss.
     */
    public boolean check_touch(int x1, int y1, int x, int y, int dx, int dy) {
        if (x1 > x && x1 < x + dx) {
            if (y1 > y && y1 < y + dy) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * A press only highlights the touched control; pointerReleased performs the action. During
     * play, a press on the bottom-left button toggles pause.
     */
    public void pointerPressed(int x, int y) {
        if (check_touch(x, y, 0, 0, getWidth(), getHeight()) && gamepausecheck == 1) {
            gamepausecheck = 0;
            checkpause = false;
            repaint();
        }
        switch (M.GameScreen) {
            case 0: //start
                if (check_touch(x, y, playX + mImg_life[0].getWidth() - 9, (playY + mImg_snow[0].getHeight() - mImg_BallJump[3].getHeight()), mImg_start[playSel].getWidth(), mImg_start[playSel].getHeight())) {
                    selselect = 1;
                }
                if (check_touch(x, y, scoreX + mImg_BallJump[0].getWidth() + 4, iconY - 5, mImg_score[0].getWidth(), mImg_score[0].getHeight())) {
                    selselect = 4;
                }
                if (check_touch(x, y, ExitX + 5, iconY - 4, mImg_Exit[0].getWidth(), mImg_Exit[0].getHeight())) {
                    selselect = 6;
                }
                if (check_touch(x, y, 0, iconY - 5, mImg_sound[0].getWidth(), mImg_sound[0].getHeight())) {
                    selselect = 2;
                }
                if (check_touch(x, y, helpX + 6, iconY - 5, mImg_help[0].getWidth(), mImg_help[0].getHeight())) {
                    selselect = 5;
                }
                if (check_touch(x, y, aboutusX + 9, iconY - 4, mImg_aboutus[0].getWidth(), mImg_aboutus[0].getHeight())) {
                    selselect = 3;
                }
                break;
            case 1: //ingame
                if (check_touch(x, y, 0, mMaxY - mImg_playpause[1].getHeight(), mImg_playpause[0].getWidth(), mImg_playpause[0].getHeight())) {
                    if (checkpause == false) {
                        checkpause = true;
                    } else {
                        checkpause = false;
                    }
                }
                break;
            case 2: //game over
                if (check_touch(x, y, (mMaxX - mImg_Retry[0].getWidth()) / 2, mMaxY - mImg_Retry[0].getHeight(), mImg_Retry[0].getWidth(), mImg_Retry[0].getHeight())) {
                    retrysel = 1;
                }
                break;
            case 3: //highscore/winner

                if (check_touch(x, y, (mMaxX - mImg_Back[0].getWidth()) / 2, mMaxY - mImg_Back[0].getHeight(), mImg_Back[0].getWidth(), mImg_Back[0].getHeight())) {
                    backselselect = 1;
                } else {
                    backselselect = 0;
                }
                break;
            case 8: //about us

                if (check_touch(x, y, (mMaxX - mImg_Back[0].getWidth()) / 2, mMaxY - mImg_Back[0].getHeight(), mImg_Back[0].getWidth(), mImg_Back[0].getHeight())) {
                    backselselect = 1;
                } else {
                    backselselect = 0;
                }
                break;
            case 9: //help

                if (check_touch(x, y, (mMaxX - mImg_Back[0].getWidth()) / 2, mMaxY - mImg_Back[0].getHeight(), mImg_Back[0].getWidth(), mImg_Back[0].getHeight())) {
                    backselselect = 1;
                } else {
                    backselselect = 0;
                }
                break;
        }
    }

    /**
     * A release performs the action under the pointer. Menu icons change screen, toggle sound or
     * show the exit ad. During play, the left half of the reference width steers left and the
     * right half steers right, and that direction persists. On the ad screen, a release near skip
     * builds the game and shows the menu, while any other release opens the publisher page.
     */
    public void pointerReleased(int x, int y) {
        switch (M.GameScreen) {
            case 0:
                selselect = 0;
                if (check_touch(x, y, playX + mImg_life[0].getWidth() - 9, (playY + mImg_snow[0].getHeight() - mImg_BallJump[3].getHeight()), mImg_start[playSel].getWidth(), mImg_start[playSel].getHeight())) {
                    selselect = 0;
                    signbordSel = 1;
                    M.GameScreen = 5;
                }
                if (check_touch(x, y, scoreX + mImg_BallJump[0].getWidth() + 4, iconY - 5, mImg_score[0].getWidth(), mImg_score[0].getHeight())) {
                    selselect = 0;
                    backselselect = 0;
                    M.GameScreen = 3;
                }
                if (check_touch(x, y, ExitX + 5, iconY - 4, mImg_Exit[0].getWidth(), mImg_Exit[0].getHeight())) {
                    // Exit configures the end-of-app ad view, shows it, and returns without
                    // further handling.
                    selselect = 0;
                    configHashTable = new Hashtable();
                    configHashTable.put("staticAdOnlyOnFailure", "false");
                    configHashTable.put("zoneId", "YOUR_ZONE_ID");
                    configHashTable.put("viewMandatory", "true");
                    configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                    configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                    configHashTable.put("staticAdPosition", "0");
                    configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                    configHashTable.put("showAds", "true");
                    VservManager vservmanager = new VservManager(mid, configHashTable);
                    vservmanager.showAtEnd();
                    return;
                }
                if (check_touch(x, y, 0, iconY - 5, mImg_sound[0].getWidth(), mImg_sound[0].getHeight())) {
                    selselect = 0;
                    if (soundSel == 0) {
                        soundSel = 1;
                        sound = 1;
                    } else {
                        soundSel = 0;
                        sound = 0;
                    }
                }
                if (check_touch(x, y, helpX + 6, iconY - 5, mImg_help[0].getWidth(), mImg_help[0].getHeight())) {
                    selselect = 0;
                    backselselect = 0;
                    M.GameScreen = 9;
                }
                if (check_touch(x, y, aboutusX + 9, iconY - 4, mImg_aboutus[0].getWidth(), mImg_aboutus[0].getHeight())) {
                    selselect = 0;
                    backselselect = 0;
                    M.GameScreen = 8;
                }
                break;
            case 3:
                backselselect = 0;
                if (check_touch(x, y, (mMaxX - mImg_Back[0].getWidth()) / 2, mMaxY - mImg_Back[0].getHeight(), mImg_Back[0].getWidth(), mImg_Back[0].getHeight())) {
                    backselselect = 0;
                    M.GameScreen = 0;
                }
            case 9:
                backselselect = 0;
                if (check_touch(x, y, (mMaxX - mImg_Back[0].getWidth()) / 2, mMaxY - mImg_Back[0].getHeight(), mImg_Back[0].getWidth(), mImg_Back[0].getHeight())) {
                    backselselect = 0;
                    M.GameScreen = 0;
                }
            case 8:
                backselselect = 0;
                if (check_touch(x, y, (mMaxX - mImg_Back[0].getWidth()) / 2, mMaxY - mImg_Back[0].getHeight(), mImg_Back[0].getWidth(), mImg_Back[0].getHeight())) {
                    backselselect = 0;
                    M.GameScreen = 0;
                }
                break;
            case 1:
                if (check_touch(x, y, 0, 0, (int) TX / 2, (int) TY)) {
                    acx = 1;
                } else if (check_touch(x, y, (int) TX / 2, 0, (int) TX / 2, (int) TY)) {
                    acx = -1;
                }
                break;
            case 2:
                retrysel = 0;
                if (check_touch(x, y, (mMaxX - mImg_Retry[0].getWidth()) / 2, mMaxY - mImg_Retry[0].getHeight(), mImg_Retry[0].getWidth(), mImg_Retry[0].getHeight())) {
                    retrysel = 0;
                    M.GameScreen = 4;
                }
                break;
            case 11:
                // The release point is a circle of radius 5, tested against a box whose corner is
                // at (248, 432) in reference space, half the skip image's size plus 30 by 10.
                if (CircRectsOverlap(XPos(.55f), YPos(-.8f), mTexSkip.getWidth() / 2 + 30, mTexSkip.getHeight() / 2 + 10, x, y, 5)) {
                    M.GameScreen = 0;
                    touch_is = false;
                    gameInit();
                } else {
                    moregames("http://store.ovi.com/publisher/Example%20Games/");
                }
                break;
        }
    }

    /**
     * Asks the platform to open the address; the returned flag, kept in more, is true when the
     * MIDlet must exit before the request can be served.
     */
    public void moregames(String str) {
        try {
            more = mid.platformRequest(str);
        } catch (Exception e) {
        }
    }

    /**
     * For event 0, same outcome as a release on the ad screen; always returns true.
     */
    boolean HandleADD(int event, int x, int y) {
        if (event == 0) {
            if (CircRectsOverlap(XPos(.55f), YPos(-.8f), mTexSkip.getWidth() / 2 + 30, mTexSkip.getHeight() / 2 + 10, x, y, 5)) {
                M.GameScreen = 0;
                touch_is = false;
                gameInit();
            } else {
                moregames("http://store.ovi.com/publisher/Example%20Games/");
            }
        }
        return true;
    }

    /**
     * Maps keys to game actions per screen, clearing backselselect on every key. On the menu, LEFT
     * and RIGHT cycle selselect through 1 to 6 with wrap, UP jumps to Play, DOWN from Play goes to
     * Score, and FIRE acts on the selection. During play, LEFT and RIGHT set a steering direction
     * that persists.
     */
    public void keyPressed(int keyCode) {
        int key = getGameAction(keyCode);
        //start
        backselselect = 0;
        switch (M.GameScreen) {
            case 0:
                switch (key) {
                    case UP:
                        if (selselect == 2 || selselect == 3 || selselect == 4 || selselect == 5 || selselect == 6) {
                            selselect = 1;
                        }
                        break;
                    case LEFT:
                        // A selselect of 0, left after a tap, or 1 wraps to 6, so LEFT from 0
                        // lands on Exit.
                        if (selselect <= 1) {
                            selselect = 6;
                        } else {
                            selselect--;
                        }
                        break;
                    case RIGHT:
                        if (selselect == 6) {
                            selselect = 1;
                        } else {
                            selselect++;
                        }
                        break;
                    case DOWN:
                        if (selselect == 1) {
                            selselect = 4;
                        }
                        break;
                    case FIRE:
                        if (selselect == 1) {
                            M.GameScreen = 5;
                            selselect = 0;
                            signbordSel = 1;
                        }
                        if (selselect == 2) {
                            if (soundSel == 0) {
                                soundSel = 1;
                                sound = 1;
                            } else {
                                soundSel = 0;
                                sound = 0;
                            }
                        }
                        if (selselect == 4) {
                            M.GameScreen = 3;
                        }
                        if (selselect == 3) {
                            M.GameScreen = 8;
                        }
                        if (selselect == 5) {
                            M.GameScreen = 9;
                        }
                        if (selselect == 6) {
                            configHashTable = new Hashtable();
                            configHashTable.put("zoneId", "YOUR_ZONE_ID");
                            configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                            configHashTable.put("staticAdPosition", "0");
                            configHashTable.put("staticAdOnlyOnFailure", "false");
                            configHashTable.put("viewMandatory", "true");
                            configHashTable.put("showAds", "true");
                            configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                            configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                            VservManager vservmanager = new VservManager(mid, configHashTable);
                            vservmanager.showAtEnd();
                            return;
                        }
                        break;
                }
                if (keyCode == -7) {
                    configHashTable = new Hashtable();
                    configHashTable.put("zoneId", "YOUR_ZONE_ID");
                    configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                    configHashTable.put("staticAdPosition", "0");
                    configHashTable.put("staticAdOnlyOnFailure", "false");
                    configHashTable.put("viewMandatory", "true");
                    configHashTable.put("showAds", "true");
                    configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                    configHashTable.put("staticAdTemplate", "staticAd_end.txt");

                    VservManager vservmanager = new VservManager(mid, configHashTable);
                    vservmanager.showAtEnd();
                    return;
                }
                break;
            case 1: //ingame
                switch (key) {
                    case LEFT:
                        acx = 1;
                        break;
                    case RIGHT:
                        acx = -1;
                        break;
                }
                // The right softkey abandons the round and slides back to the menu, the same path
                // Retry takes.
                if (keyCode == -7) { // -7:right softkey
                    M.GameScreen = 4;
                    selselect = 1;
                }
                // Key code -6 toggles pause like the on-screen button.
                if (keyCode == -6) {
                    if (checkpause == false) {
                        checkpause = true;
                    } else {
                        checkpause = false;
                    }
                }
                break;
            case 2: //game over
                switch (key) {
                    // FIRE and the right softkey both start the slide back to the menu.
                    case FIRE:
                        M.GameScreen = 4;
                        selselect = 1;
                }
                if (keyCode == -7) { // -7:right softkey
                    M.GameScreen = 4;
                    selselect = 1;
                }
                break;
            case 3: //highscore/winner
                switch (key) {
                    case FIRE:
                        M.GameScreen = 0;
                        backselselect = 1;
                        selselect = 1;
                        break;
                }
                if (keyCode == -7) { // -7:right softkey
                    M.GameScreen = 0;
                    selselect = 1;
                }
                break;
            case 8: //about us

                switch (key) {
                    case FIRE:
                        M.GameScreen = 0;
                        backselselect = 1;
                        selselect = 1;
                        break;
                }
                if (keyCode == -7) { // -7:right softkey
                    M.GameScreen = 0;
                    selselect = 1;
                }
                break;
            case 9: //help

                switch (key) {
                    case FIRE:
                        M.GameScreen = 0;
                        backselselect = 1;
                        selselect = 1;
                        break;
                }
                if (keyCode == -7) { // -7:right softkey
                    M.GameScreen = 0;
                    selselect = 1;
                }
                break;
            case 11:
                // On the ad screen, FIRE and key -6 open the publisher page, while the right
                // softkey skips straight into the game.
                switch (key) {
                    case FIRE:
                        moregames("http://store.ovi.com/publisher/Example%20Games/");
                        break;
                }
                if (keyCode == -7) { // -7:right softkey
                    M.GameScreen = 0;
                    touch_is = false;
                    gameInit();
                }
                if (keyCode == -6) {
                    moregames("http://store.ovi.com/publisher/Example%20Games/");
                }
                break;
        }
    }

    /**
     * The rectangle is grown by the radius on each side and the centre checked on both axes, so
     * the circle behaves as a square. Example: rectangle (10, 20, 40, 10), centre (60, 25), radius
     * 10: |60 - 30| = 30 ≤ 20 + 10 and |25 - 25| = 0 ≤ 5 + 10, so it overlaps.
     */
    boolean CircRectsOverlap(int RectX, int RectY, int RectDX, int RectDY, int centerX, int centerY, int radius) {

        if ((Math.abs(centerX - (RectX + RectDX / 2)) <= RectDX / 2 + radius)
                && (Math.abs(centerY - (RectY + RectDY / 2)) <= RectDY / 2 + radius)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Builds path, the ball's top y on the hill for each column. getRGB yields ARGB ints, so a
     * negative value means alpha of 128 or more. Adding hieght, the hill's top screen y minus a
     * ball height, converts rows to ball coordinates. Example: screen 480, hill 100, ball 20,
     * surface at row 30 gives 360 + 30 = 390. Columns without an opaque pixel stay 0.
     */
    void getY() {
        int RGB[] = new int[mImg_hill.getWidth() * mImg_hill.getHeight()];
        int hieght = mMaxY - mImg_hill.getHeight() - mImg_BallJump[0].getHeight();
        path = new int[mImg_hill.getWidth()];
        mImg_hill.getRGB(RGB, 0, mImg_hill.getWidth(), 0, 0, mImg_hill.getWidth(), mImg_hill.getHeight());
        // first non-transparent pixel from the top of each column marks the hill surface
        for (int x = 0; x < mImg_hill.getWidth(); x++) {
            for (int y = 0; y < mImg_hill.getHeight(); y++) {
                if (RGB[(y * mImg_hill.getWidth()) + x] < 0) {
                    path[x] = y + hieght;
                    break;
                }
            }
        }
    }

    /**
     * Places the menu scene one and a half screens above its resting positions and enters screen
     * 4, so Retry2Start slides it down into view.
     */
    void reset4Over() {
        BallbalY = -(mMaxY * 3) / 2;
        iconY = -(mMaxY * 3) / 2 + mMaxY - mImg_start[1].getHeight();
        hilly = -(mMaxY * 3) / 2 + mMaxY - mImg_hill.getHeight();
        playY = (-(mMaxY * 3) / 2) + (mMaxY - mImg_start[0].getHeight()) / 2;
        signY = (-(mMaxY * 3) / 2) + mMaxY - mImg_hill.getHeight() - mImg_signbord[0].getHeight();
        birdY = -(mMaxY * 3) / 2 + mImg_ballbalance.getHeight() - mImg_cloud[2].getWidth();
        branch1Y = -(mMaxY * 3) / 2 + path[0] - mImg_Branch[0].getHeight();
        branch2Y = -(mMaxY * 3) / 2 + path[path.length - 1] - mImg_Branch[0].getHeight();
        M.GameScreen = 4;
    }

    /**
     * Frame loop on its own thread: every 60 ms it requests a repaint, and because all game logic
     * runs inside paint, this sets the game's pace. While paused, it keeps stopping the four
     * players without sleeping or repainting. Any exception, including interruption, ends the
     * loop.
     */
    public void run() {
        try {
            while (true) {
                if (checkpause == false) {
                    Thread.sleep(60);
                    repaint();
                } else {
                    soundplay[0].stop();
                    soundplay[1].stop();
                    soundplay[2].stop();
                    soundplay[3].stop();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Plays a sound by index while sound is on (0); while it is off (1), stops all four players
     * instead.
     */
    public void mp3play(int index) throws MediaException {
        if (sound == 0) {
            soundplay[index].start();
        }
        if (sound == 1) {
            soundplay[0].stop();
            soundplay[1].stop();
            soundplay[2].stop();
            soundplay[3].stop();
        }
    }

    /**
     * Takes channels 0 to 2 of the reading as x, y and z. Only the sign of x is used: positive
     * steers fully left, and anything else, zero included, steers fully right.
     */
    public void dataReceived(SensorConnection connection, Data[] data, boolean flag) {
        sx = data[0].getDoubleValues()[0];
        sy = data[1].getDoubleValues()[0];
        sz = data[2].getDoubleValues()[0];
        if (sx > 0) {
            acx = 1;
        } else {
            acx = -1;
        }
    }
}
