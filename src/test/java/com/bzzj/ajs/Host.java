/*
 * Keeps one launched AppDriver alive and maps each stdin line to one driver call. It prints
 * results and a prompt until the input ends or quit is read.
 */
package com.bzzj.ajs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The host that ./run starts: the app under Robolectric from its launcher, driven by commands read
 * from stdin (see README). Not run by surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    @Test
    public void run() throws Exception {
        AppDriver d = new AppDriver();
        d.verbose = true;
        d.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.print("> ");
        // The prompt is printed in the loop's update step, so it also follows skipped blank and
        // comment lines.
        for (String line; (line = in.readLine()) != null; System.out.print("> ")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println(line);
            // Split into at most three parts, so the last part keeps its spaces: "type name hello
            // world" gives w[1]="name" and w[2]="hello world".
            String[] w = line.split(" ", 3);
            try {
                switch (w[0]) {
                    case "screen": System.out.println(d.screen()); break;
                    // The argument is everything after "click ", spaces included, so labels with
                    // spaces can be clicked; a bare "click" throws and is reported below.
                    case "click": d.click(line.substring(6)); break;
                    case "longclick": d.longClick(line.substring(10)); break;
                    case "pos": for (String l : d.pos(w.length > 1 ? line.substring(4).split(" ") : new String[0])) System.out.println(l); break;
                    case "type": d.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": d.back(); break;
                    case "wait": d.wait(Integer.parseInt(w[1])); break;
                    case "js": System.out.println("= " + d.js(w[1], w.length > 2 ? w[2] : null)); break;
                    case "start": d.start(w[1], w.length > 2 ? w[2].split(" ") : new String[0]); break;
                    case "shot": d.shot(w[1]); break;
                    case "quit": return;
                    default: System.out.println("commands: screen, click, longclick, type, pos, back, wait, js, start, shot, quit");
                }
            } catch (Exception e) {
                // Any failure, a missing argument included, is printed with its cause when it has
                // one, and the loop goes on with the next command.
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }
}
