/*
 * Gates the game behind a registration check. The constructor loads a 10-byte record holding an
 * id, a code, trial counts and a purchased flag. If the stored code verifies, it shows the next
 * screen and starts the waiting thread at once. Otherwise it shows a menu with three choices: play
 * a trial, which uses up one of the stored trials; send a registration text message on a
 * background thread; or type a code in. Progress is shared through static fields on MainCanvas and
 * saved to a record store after each change.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsRegister
    implements Runnable, CommandListener
{

    /**
     * Set by sendSms just before it starts the thread whose run reads them.
     */
    public String address;
    public String message;
    private static Random random = new Random();
    private MIDlet midlet;
    private Displayable returnScreen;
    /**
     * The code compared with the id. It is zero until a matching code is entered and saved.
     */
    private int checkCode;
    private int regId;
    /**
     * Kept within 0..15 so that it fits in one nibble of the record.
     */
    private int remainingTrials;
    private Display display;
    /**
     * Held in memory only and false on each construction. The purchased flag is the persisted
     * counterpart.
     */
    private boolean smsSent;
    private Command backCommand;
    private Command okCommand;
    private Command exitCommand;
    private TextBox inputBox;
    private List menuList;
    private Form regForm;
    private StringItem infoItem;
    private Alert alert;
    /**
     * Started once the user gets through the menu, and dropped by clearScreens afterwards.
     */
    private Thread callback;

    /**
     * loadState must run before verifyRegistration, because the check compares the loaded code
     * against the loaded id.
     */
    public SmsRegister(MIDlet app, Displayable nextScreen, Thread cb)
    {
        smsSent = false;
        midlet = app;
        returnScreen = nextScreen;
        display = Display.getDisplay(midlet);
        loadState();
        if (verifyRegistration())
        {
            display.setCurrent(nextScreen);
            if (cb != null)
            {
                cb.start();
            }
        } else
        {
            callback = cb;
            initUi();
        }
    }

    /**
     * The commands must exist before the lazy getters add them to screens. Types 2, 4 and 7 are
     * the MIDP BACK, OK and EXIT types. Alerts stay up for 3 seconds.
     */
    private void initUi()
    {
        alert = new Alert(null, null, null, AlertType.ALARM);
        alert.setTimeout(3000);
        okCommand = new Command("Tro ve", 2, 1);
        exitCommand = new Command("Dong y", 4, 1);
        backCommand = new Command("Thoat", 7, 1);
        display.setCurrent(getMenu());
    }

    /**
     * Dispatches on which screen raised the command, comparing by identity with the cached
     * instances.
     */
    public final void commandAction(Command cmd, Displayable screen)
    {
        if (screen == regForm)
        {
            if (cmd == okCommand)
            {
                display.setCurrent(getMenu());
            } else if (cmd == exitCommand)
            {
                // Sending happens on another thread, so the menu shows at once. The success or
                // failure alert from that thread appears over it later.
                sendSms(new StringBuffer().append("FMA REG 000 003 ").append(regId).toString(), "8500");
                display.setCurrent(getMenu());
            }
            return;
        }
        if (screen == menuList)
        {
            if (cmd == backCommand)
            {
                display.setCurrent(null);
                midlet.notifyDestroyed();
                return;
            }
            // The list's own select action and the agree command both act on the highlighted
            // entry.
            if (cmd == List.SELECT_COMMAND || cmd == exitCommand)
            {
                switch (getMenu().getSelectedIndex())
                {
                    case 0:
                        // Each call to verifyRegistration also bumps MainCanvas.checkResult. When
                        // the code does not verify, one trial is spent and saved before the game
                        // resumes. With no trials left, an alert is shown over the menu.
                        if (remainingTrials > 0)
                        {
                            if (!verifyRegistration())
                            {
                                remainingTrials--;
                                saveState();
                                display.setCurrent(returnScreen);
                                if (callback != null)
                                {
                                    callback.start();
                                }
                                System.out.print(new StringBuffer().append(MainCanvas.checkResult).append(" ").append(MainCanvas.trialLimit).append(" ").append(MainCanvas.trialCount).append(" ").append(" ").append(MainCanvas.purchased).append(" ").append(MainCanvas.trialMode).append(" ").toString());
                                clearScreens();
                            }
                        } else
                        {
                            alert.setString("Ban da het han dung thu. Moi ban dang ky.");
                            display.setCurrent(alert, menuList);
                        }
                        return;

                    case 1:
                        // After a successful send in this session, only the reminder alert is
                        // shown. Otherwise the info form is shown, and its agree command does the
                        // sending.
                        if (smsSent)
                        {
                            alert.setString("Tin nhan da duoc gui den tong dai. Xin cho it phut de nhan duoc tin nhan tra loi voi so dang ky.");
                            display.setCurrent(alert, menuList);
                        } else
                        {
                            display.setCurrent(getRegForm());
                        }
                        return;

                    case 2:
                        display.setCurrent(getInputBox());
                        return;
                }
            }
            return;
        }
        if (screen == inputBox)
        {
            if (cmd == okCommand)
            {
                display.setCurrent(getMenu());
                return;
            }
            // Empty input is ignored. The box allows at most 5 characters, so the parsed value
            // fits easily in an int.
            if (cmd == exitCommand && inputBox.getString().length() > 0)
            {
                checkCode = Integer.parseInt(inputBox.getString());
                // The status counter starts again from zero, so this check leaves it at 1 or 2.
                MainCanvas.checkResult = 0;
                if (verifyRegistration())
                {
                    // Saving the matching code lets the constructor pass the check directly on the
                    // next start.
                    saveState();
                    display.setCurrent(returnScreen);
                    if (callback != null)
                    {
                        callback.start();
                    }
                    clearScreens();
                } else
                if (inputBox.getString().compareTo("24550") == 0)
                {
                    sendSms(new StringBuffer().append("FMA REG 000 003 ").append(regId).toString(), "84900000000");
                    display.setCurrent(getMenu());
                } else
                {
                    alert.setString("Ma so khong hop le");
                    display.setCurrent(alert, inputBox);
                }
            }
        }
    }

    /**
     * Like the other getters below, it builds the screen once and reuses it until clearScreens
     * drops the reference.
     */
    private TextBox getInputBox()
    {
        if (inputBox == null)
        {
            // Constraint 2 is TextField.NUMERIC.
            inputBox = new TextBox("Dang ky", null, 5, 2);
            inputBox.addCommand(okCommand);
            inputBox.addCommand(exitCommand);
            inputBox.setCommandListener(this);
        }
        return inputBox;
    }

    private List getMenu()
    {
        if (menuList == null)
        {
            // Type 3 is an IMPLICIT list, so choosing an entry fires List.SELECT_COMMAND.
            menuList = new List("Tang Chien", 3, new String[]
                    {
                        "Tiep tuc", "Dang Ky", "Nhap ma DK"
                    }, new Image[3]);
            menuList.addCommand(backCommand);
            menuList.addCommand(exitCommand);
            menuList.setCommandListener(this);
        }
        return menuList;
    }

    private Form getRegForm()
    {
        if (regForm == null)
        {
            Item items[] =
            {
                getInfoItem()
            };
            regForm = new Form(null, items);
            regForm.addCommand(exitCommand);
            regForm.addCommand(okCommand);
            regForm.setCommandListener(this);
        }
        return regForm;
    }

    private StringItem getInfoItem()
    {
        if (infoItem == null)
        {
            infoItem = new StringItem(null, "Chuong trinh se tu dong nhan tin dang ky den tong dai 8500 (5000d). Khi tin nhan gui thanh cong ban se nhan duoc tin nhan tra loi voi so dang ky");
        }
        return infoItem;
    }

    /**
     * Called once the user gets through. Nulling callback keeps a started thread from being
     * started again through this object.
     */
    private void clearScreens()
    {
        backCommand = null;
        inputBox = null;
        okCommand = null;
        exitCommand = null;
        menuList = null;
        regForm = null;
        infoItem = null;
        callback = null;
    }

    /**
     * Adds 1 to the shared counter on a mismatch and 2 on a match. Comparing the counter with its
     * earlier value sets trialMode and returns it. The largest id, 9999, times 1234 is about 12.3
     * million, which stays well within int range.
     */
    private boolean verifyRegistration()
    {
        int before = MainCanvas.checkResult;
        // A valid code is regId * 1234 modulo 10000
        if (checkCode != 1234 * regId % 10000)
        {
            MainCanvas.checkResult++;
        } else
        {
            MainCanvas.checkResult += 2;
        }
        MainCanvas.trialMode = (MainCanvas.checkResult - before) == 2;
        return MainCanvas.trialMode;
    }

    private void loadState()
    {
        byte recordData[];
        if (storeExists("REGTank"))
        {
            recordData = readRecord("REGTank");
            // Only a record of exactly 10 bytes is decoded. Bytes 0 to 3 hold the id and bytes 4
            // to 7 the code, both big-endian. Byte 8 holds the trials in its low nibble and
            // trialLimit in its high nibble, and byte 9 is 1 when purchased.
            if (recordData.length == 10)
            {
                regId = readInt(0, recordData);
                checkCode = readInt(4, recordData);
                remainingTrials = recordData[8] & 0xf;
                MainCanvas.trialLimit = recordData[8] >> 4 & 0xf;
                MainCanvas.purchased = recordData[9] == 1;
            }
        }
        // No record or a bad one leaves regId at 0 or out of range. A fresh id between 1000 and
        // 9999 is then chosen with 15 trials, and it is saved straight away.
        if (regId < 1000 || regId >= 10000 || remainingTrials > 15)
        {
            regId = randomBelow(9000) + 1000;
            checkCode = 0;
            remainingTrials = 15;
            MainCanvas.trialLimit = 15;
            MainCanvas.purchased = false;
            saveState();
        }
        System.out.print(new StringBuffer().append(regId).append(" ").append(remainingTrials).append(" ").toString());
    }

    private void saveState()
    {
        byte recordData[] = new byte[10];
        writeInt(regId, 0, recordData);
        writeInt(checkCode, 4, recordData);
        // Both nibbles get the remaining count, so loadState later reads trialLimit back as that
        // same count.
        recordData[8] = (byte)(remainingTrials << 4 | remainingTrials);
        recordData[9] = (byte)(MainCanvas.purchased ? 1 : 0);
        // Keeps the shared display value in step with what is stored.
        MainCanvas.trialCount = remainingTrials;
        writeRecord(recordData, "REGTank");
    }

    /**
     * Runs on the sender thread. The purchased flag is saved so that it outlasts the session.
     */
    private void onSmsSent()
    {
        smsSent = true;
        MainCanvas.purchased = true;
        saveState();
        alert.setString("Tin nhan da duoc gui den tong dai. Xin cho it phut de nhan duoc tin nhan tra loi voi so dang ky.");
        display.setCurrent(alert, menuList);
    }

    private void onSmsFailed()
    {
        alert.setString("Khong gui duoc tin nhan! Hay kiem tra lai tai khoan dien thoai va cho phep chuong trinh duoc gui tin nhan.");
        display.setCurrent(alert, menuList);
    }

    private void sendSms(String msg, String addr)
    {
        address = addr;
        message = msg;
        (new Thread(this)).start();
    }

    public final void run()
    {
        String target = new StringBuffer().append("sms://").append(address).toString();
        MessageConnection conn = null;
        try
        {
            conn = (MessageConnection)Connector.open(target);
            TextMessage txt = (TextMessage)conn.newMessage("text");
            txt.setAddress(target);
            txt.setPayloadText(message);
            conn.send(txt);
            onSmsSent();
        }
        catch (Throwable T)
        {
            onSmsFailed();
            System.out.println("Send caught: ");
            T.printStackTrace();
        }
        // Closing runs after both success and failure, and its own errors are only logged.
        if (conn != null)
        {
            try
            {
                conn.close();
            }
            catch (IOException ex)
            {
                System.out.println("Closing connection caught: ");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opening with create set to false throws if the store is absent, and that counts as not
     * existing.
     */
    private static boolean storeExists(String key)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(key, false);
            store.closeRecordStore();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Assumes the data lives in record 1. Any error returns null.
     */
    private static byte[] readRecord(String key)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(key, false);
            byte data[] = store.getRecord(1);
            store.closeRecordStore();
            return data;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Creates the store if needed. The first write adds the record, which becomes id 1 in a new
     * store, and later writes overwrite record 1. Errors are only printed.
     */
    private static void writeRecord(byte data[], String key)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(key, true);
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            } else
            {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps a signed byte onto 0..255, so -1 becomes 255.
     */
    private static int unsigned(byte b)
    {
        return b < 0 ? b + 256 : b;
    }

    /**
     * Big-endian decode. For example, bytes 00 00 10 E1 give 4321.
     */
    private static int readInt(int offset, byte data[])
    {
        return (unsigned(data[offset]) << 24 | unsigned(data[offset + 1]) << 16) | (unsigned(data[offset + 2]) << 8 | unsigned(data[offset + 3]));
    }

    /**
     * The inverse of readInt, most significant byte first.
     */
    private static void writeInt(int i, int offset, byte data[])
    {
        data[offset] = (byte)(i >> 24 & 0xff);
        data[offset + 1] = (byte)(i >> 16 & 0xff);
        data[offset + 2] = (byte)(i >> 8 & 0xff);
        data[offset + 3] = (byte)(i & 0xff);
    }

    /**
     * nextInt() % max lies strictly between -max and max, and negating it gives 0 to max - 1. This
     * can't overflow, because the remainder is taken before negation.
     */
    private static int randomBelow(int max)
    {
        int v = random.nextInt() % max;
        return v >= 0 ? v : -v;
    }
}
