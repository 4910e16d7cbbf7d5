package com.seltemex.android.kfit.ui.util;

import com.seltemex.android.kfit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Hands out the game card colours (colour resource ids) in random order, each once per round of
 * four, and maps a card colour to its darker button colour and its oval icon background.
 */
public class RandomColour {

    /**
     * BUTTON_COLOURS and OVAL_BGS are read at the same index as COLOURS, so the three arrays must
     * keep the same order and length.
     */
    private static final int[] COLOURS = {
            R.color.game_green, R.color.game_yellow, R.color.game_blue, R.color.game_pink
    };
    private static final int[] BUTTON_COLOURS = {
            R.color.game_darkgreen, R.color.game_daryellow, R.color.game_darkblue, R.color.game_darkpink
    };
    private static final int[] OVAL_BGS = {
            R.drawable.oval_game_green, R.drawable.oval_game_yellow, R.drawable.oval_game_blue, R.drawable.oval_game_pink
    };

    private static RandomColour instance;

    /**
     * Colours not yet handed out in the current round.
     */
    private final List<Integer> available = new ArrayList<>();
    private final Random random = new Random();

    private RandomColour() {
    }

    public static RandomColour getInstance() {
        if (instance == null) {
            instance = new RandomColour();
        }
        return instance;
    }

    /**
     * Each call removes one colour at random, so four calls in a row return each colour once. The
     * fifth call refills the list and starts a new round.
     */
    public Integer avaliableColour() {
        if (available.isEmpty()) {
            for (int colour : COLOURS) {
                available.add(colour);
            }
        }
        return available.remove(random.nextInt(available.size()));
    }

    public static int getButtonColor(int colour) {
        return BUTTON_COLOURS[indexOf(colour)];
    }

    public static int getOvalBg(int colour) {
        return OVAL_BGS[indexOf(colour)];
    }

    /**
     * Position of the colour in the palette; an unknown colour counts as the first.
     */
    private static int indexOf(int colour) {
        for (int i = 0; i < COLOURS.length; i++) {
            if (COLOURS[i] == colour) {
                return i;
            }
        }
        // Both lookups then fall back to the green entries.
        return 0;
    }
}
