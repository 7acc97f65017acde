package com.ss.aris.open.pipes.entity;

/**
 * One line of user input, parsed. Pipes are chained with "->" (the built-in keyboard's connect
 * key types ">"): in "a->b x y" the last part is this instruction, with body "b" and parameters
 * "x" and "y", and "a" is the chain before it. Parameters are separated by spaces.
 */
public class Instruction {

    public static final String CONNECTOR = "-?>";

    public final String input;
    /** the chain before the last connector, or null */
    public final String pre;
    public final String body;
    public final String[] params;

    public Instruction(String input) {
        this.input = input == null ? "" : input;
        String[] parts = split(this.input);
        String last = parts[parts.length - 1].trim();
        int end = this.input.length() - parts[parts.length - 1].length();
        this.pre = parts.length > 1 ? this.input.substring(0, end).replaceAll(CONNECTOR + "$", "") : null;

        String[] words = last.isEmpty() ? new String[0] : last.split("\\s+");
        this.body = words.length == 0 ? "" : words[0];
        this.params = new String[Math.max(0, words.length - 1)];
        System.arraycopy(words, 1, params, 0, params.length);
    }

    /**
     * The parts of a chain, oldest first.
     */
    public static String[] split(String input) {
        return input.split(CONNECTOR, -1);
    }

    public boolean isParamsEmpty() {
        return params.length == 0;
    }

    @Override
    public String toString() {
        return input;
    }
}
