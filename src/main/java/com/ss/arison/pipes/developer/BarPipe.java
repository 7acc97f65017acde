/*
 * Turns a number from the previous pipe into a 20-cell text bar, with one filled cell per 5 units.
 */
package com.ss.arison.pipes.developer;

import com.ss.aris.open.pipes.entity.Pipe;

public class BarPipe extends AbsDeveloperPipe {

    public BarPipe(int id) {
        super(id);
    }

    @Override
    public void acceptInput(Pipe previous, String result, Pipe.PreviousPipes allPrevious, OutputCallback callback) {
        try {
            // Integer division: "47" gives 9 filled cells and 11 empty ones; 100 or more fills all
            // 20, and zero or a negative number fills none.
            int filled = Integer.parseInt(result)/5;
            String reading = "";

            for (int i = 0; i < 20; i++) {
                if (i < filled) {
                    reading += "█";
                } else {
                    reading += "░";
                }
            }

            callback.onOutput(reading);
        } catch (NumberFormatException ex){
            // Non-numeric input outputs the parse error message instead of a bar.
            callback.onOutput(ex.getMessage());
        }
    }

    @Override
    public String getDisplayName() {
        return "BAR";
    }


}
