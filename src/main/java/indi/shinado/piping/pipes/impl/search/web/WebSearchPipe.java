/*
 * Opens addresses in the browser and offers Google as an instant run whose executable is the
 * search address without a query. It has no items of its own: load finishes at once and search
 * answers with an empty set, so its pipes come only from getInstantRunnables and getByValue.
 */
package indi.shinado.piping.pipes.impl.search.web;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.InstantRunnable;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import java.util.Collection;
import java.util.Collections;
import java.util.TreeSet;

import indi.shinado.piping.utils.WebsiteUtil;

/**
 * Pipe 4: web search. An item's executable is an address ending in the query
 * ("https://www.google.com/search?q=..."); running it opens the address. Offers Google as an
 * instant run.
 */
public class WebSearchPipe extends BasePipe implements InstantRunnable {

    public WebSearchPipe(int id) {
        super(id);
    }

    @Override
    public Collection<Pipe> getInstantRunnables() {
        // The executable stops at "q=" so that appending an encoded query such as "cats" yields a
        // complete search address.
        Pipe google = new Pipe(getId(), "Google", "https://www.google.com/search?q=");
        google.setBasePipe(this);
        return Collections.singletonList(google);
    }

    @Override
    public Pipe getByValue(String value) {
        PRI pri = PRI.parse(value);
        if (pri == null) return null;
        // The built pipe has an empty display name and uses the parsed executable as its address;
        // an unparseable value gives null.
        Pipe pipe = new Pipe(getId(), "", pri.getExecutable());
        pipe.setBasePipe(this);
        return pipe;
    }

    @Override
    protected void execute(Pipe pipe) {
        WebsiteUtil.start(context, pipe.getExecutable());
    }

    @Override
    public void acceptInput(Pipe pipe, String input, Pipe.PreviousPipes previous, OutputCallback callback) {
        // The input is ignored; the pipe's own address is opened.
        execute(pipe);
    }

    @Override
    public void getOutput(Pipe pipe, OutputCallback callback) {
        // The output is the address itself, so a following pipe receives the URL.
        callback.onOutput(pipe.getExecutable());
    }

    @Override
    public void load(AbsTranslator translator, OnItemsLoadedListener listener, int tag) {
        listener.onItemsLoaded(this, tag);
    }

    @Override
    public void search(String input, int index, Pipe previous, SearchResultCallback callback) {
        callback.onSearchResult(new TreeSet<Pipe>(), null);
    }
}
