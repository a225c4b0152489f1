/*
 * Robolectric tests of the cards and notices screens and the card table in CasesDB. Cards are
 * added through Cards_Notices and AddNewCard with an image returned from a GET_CONTENT picker;
 * AddNewCard copies it into its files folder and holds the copy's path in its static path1 or
 * path2. The list shows the stored cards ordered by pos. Other tests open a card for editing,
 * remove one side in ViewImage, delete a card after a confirming dialog, and check how updateCard
 * treats -1 and null and that it is limited to one user.
 */
package com.elvelia.ITracker.Lite.My_Cards_Notices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelia.ITracker.Lite.AppCase;
import com.elvelia.ITracker.Lite.Database.CasesDB;
import com.elvelia.ITracker.Lite.Main;
import com.elvelia.ITracker.Lite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J10 cards and notices: add, list, reorder, edit a side away, delete. */
public class CardsTest extends AppCase {
    /**
     * The Robolectric application, used as the context for CasesDB and for file locations.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Native graphics, so the picked image is decoded as on a phone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardsAreAddedWithAPickedImageListedInOrderAndReordered() throws Exception {
        signedIn();
        // Goes in through the home button, so the list gets the intent Main builds.
        click(open(Main.class), R.id.btnMycard);
        Intent toList = nextStarted();
        assertEquals(Cards_Notices.class.getName(), toList.getComponent().getClassName());
        // Kept as a controller so addCard can pause and resume the list around each add.
        ActivityController<Cards_Notices> screen = Robolectric.buildActivity(Cards_Notices.class, toList).setup();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());

        byte[] front = addCard(screen, "Green card", R.id.img_front);
        assertEquals(Arrays.asList("Green card"), titles(list));
        byte[] back = addCard(screen, "Passport", R.id.img_back);
        assertEquals(Arrays.asList("Green card", "Passport"), titles(list));
        // Read straight from CasesDB for user 1, in pos order.
        List<Row_card> stored = new CasesDB(app).getAllCard("1");
        assertArrayEquals(front, Files.readAllBytes(new File(stored.get(0).getFront()).toPath()));
        // New cards get pos 0 and then 1, in the order they were added.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(stored.get(0).getPos(), stored.get(1).getPos()));
        // Only the picked side gets a stored path; the other side stays null.
        assertNull(stored.get(0).getBack());
        assertNull(stored.get(1).getFront());
        assertArrayEquals(back, Files.readAllBytes(new File(stored.get(1).getBack()).toPath()));

        // Moves the second row to the top through the adapter; a newly opened list showing the new
        // order proves it was stored, not only shown.
        screen.get().myAdapter.onMoveItem(1, 0);
        Cards_Notices again = open(Cards_Notices.class);
        assertEquals(Arrays.asList("Passport", "Green card"), titles(again.findViewById(R.id.recyclerView)));
    }

    /** Adds a card from the list's add button with an image picked for one side, then returns to the list. */
    private byte[] addCard(ActivityController<Cards_Notices> list, String description, int side) throws Exception {
        // The list is paused while Add Card covers it and resumed at the end, so the titles read
        // after addCard show the list as it stands after returning.
        list.pause();
        click(list.get(), R.id.btn_add);
        Intent toAdd = nextStarted();
        assertEquals(AddNewCard.class.getName(), toAdd.getComponent().getClassName());
        ActivityController<AddNewCard> adding = Robolectric.buildActivity(AddNewCard.class, toAdd).setup();
        AddNewCard add = adding.get();
        type(add, R.id.edt_description, description);
        click(add, side);
        // Tapping a side on a new card starts a content picker for a result.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4 by 3 PNG, so the shown bitmap's size proves this very image was decoded.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery covers Add Card, hands back the image, and Add Card comes back to the front.
        adding.pause().stop();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        adding.restart().resume();
        Bitmap shown = ((BitmapDrawable) ((ImageView) add.findViewById(side)).getDrawable()).getBitmap();
        assertEquals(Arrays.asList(4, 3), Arrays.asList(shown.getWidth(), shown.getHeight()));
        // path1 holds the front copy and path2 the back; both are static, so the unpicked one
        // being null on the second card shows the first card's front path was not carried over.
        String path = side == R.id.img_front ? AddNewCard.path1 : AddNewCard.path2;
        assertNull(side == R.id.img_front ? AddNewCard.path2 : AddNewCard.path1);
        // The copy lives in the app's files folder and has the same bytes as the picked file.
        assertEquals(add.getFilesDir(), new File(path).getParentFile());
        byte[] bytes = Files.readAllBytes(png.toPath());
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
        click(add, R.id.btnSave);
        assertTrue(add.isFinishing());
        // Drops any intents still queued, so the next nextStarted sees only starts made after this
        // add.
        shadowOf(app).clearNextStartedActivities();
        list.resume();
        return bytes;
    }

    @Test
    public void aSideIsRemovedInViewImageAndACardIsDeletedAfterYes() throws Exception {
        signedIn();
        // A real file for the front; the back is a bare name no file backs, and only the front is
        // opened here.
        File img = new File(app.getFilesDir(), "card_front");
        Files.write(img.toPath(), new byte[]{1, 2, 3});
        CasesDB db = new CasesDB(app);
        db.AddCard("1", "Green card", img.getPath(), "back.png", 0);
        db.AddCard("1", "Passport", null, null, 1);
        // Card ids come from the database, so the first card's id is read back by position.
        String id = db.getAllCard("1").get(0).getCid();
        Cards_Notices list = open(Cards_Notices.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);

        // Clicking a row opens AddNewCard for that card with its id as the id extra.
        row(rows, 0).performClick();
        Intent toEdit = nextStarted();
        assertEquals(id, toEdit.getStringExtra("id"));
        AddNewCard edit = open(AddNewCard.class, toEdit);
        assertEquals("Green card", ((TextView) edit.findViewById(R.id.edt_description)).getText().toString());
        // On a card that already has a front image, tapping it opens ViewImage instead of a
        // picker.
        click(edit, R.id.img_front);
        Intent toView = nextStarted();
        assertEquals(ViewImage.class.getName(), toView.getComponent().getClassName());
        assertEquals("Front", toView.getStringExtra("title"));
        assertEquals(id, toView.getStringExtra("id"));
        assertEquals("Green card", toView.getStringExtra("desc"));
        assertEquals(img.getPath(), toView.getStringExtra("file"));

        ViewImage view = open(ViewImage.class, toView);
        // Removing finishes ViewImage, clears the static front path and nulls only the front
        // column, leaving description and back as they were.
        click(view, R.id.btn_remove);
        assertTrue(view.isFinishing());
        assertNull(AddNewCard.path1);
        Row_card card = db.getSingleCard(id, "1");
        assertNull(card.getFront());
        assertEquals("Green card", card.getDescription());
        assertEquals("back.png", card.getBack());

        // row binds a fresh holder, so this is the delete button of the second card, Passport.
        row(rows, 1).findViewById(R.id.btn_remove).performClick();
        assertEquals("Do you want to delete this card?", message());
        // Answering no keeps both cards.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db.getAllCard("1").size());
        row(rows, 1).findViewById(R.id.btn_remove).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Answering yes removes the row from the list and the database; the card left is the first
        // one.
        assertEquals(Arrays.asList("Green card"), titles(rows));
        assertEquals(1, db.getAllCard("1").size());
        assertEquals(id, db.getAllCard("1").get(0).getCid());
    }

    @Test
    public void updateCardKeepsMinusOneClearsNullSetsOthersAndCardsListPerUserByPos() throws Exception {
        CasesDB db = new CasesDB(app);
        // Inserted out of pos order and with another user's card in between, so the sorted result
        // shows getAllCard filters by user and orders by pos.
        db.AddCard("1", "C", null, null, 2);
        db.AddCard("2", "other", null, null, 0);
        db.AddCard("1", "A", "f", "b", 0);
        db.AddCard("1", "B", null, null, 1);
        List<String> order = new ArrayList<>();
        for (Row_card c : db.getAllCard("1")) order.add(c.getDescription());
        assertEquals(Arrays.asList("A", "B", "C"), order);

        String id = db.getAllCard("1").get(0).getCid();
        // Pairs of rows: the description, front and back passed to updateCard, then the values
        // expected in storage. -1 keeps a column, null clears it and any other value replaces it;
        // e.g. the first pair keeps A, clears front f and sets back to b2.
        String[][] steps = {{"-1", null, "b2"}, {"A", null, "b2"}, {"A2", "f2", "-1"}, {"A2", "f2", "b2"}, {null, "-1", null}, {null, "f2", null}};
        for (int i = 0; i < steps.length; i += 2) {
            // updateCard returns the count of changed rows, 1 for this card.
            assertEquals(1, db.updateCard(id, "1", steps[i][0], steps[i][1], steps[i][2]));
            Row_card card = db.getSingleCard(id, "1");
            assertEquals(Arrays.asList(steps[i + 1]), Arrays.asList(card.getDescription(), card.getFront(), card.getBack()));
        }
        // The same id under user 2 changes nothing, so the front set earlier stays f2.
        assertEquals(0, db.updateCard(id, "2", "X", "X", "X"));
        assertEquals("f2", db.getSingleCard(id, "1").getFront());
    }

    @Test
    public void anEmptyDescriptionWarnsAndSavesNothing() throws Exception {
        signedIn();
        AddNewCard add = open(AddNewCard.class);
        // Saves with no description typed.
        click(add, R.id.btnSave);
        assertEquals("Please enter Description\n", message());
        // The dialog's title is read from its alertTitle view.
        assertEquals("Warning!", ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(add.isFinishing());
        // Nothing was stored for user 1.
        assertTrue(new CasesDB(app).getAllCard("1").isEmpty());
    }
}
