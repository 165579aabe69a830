package melnolix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs MelnoLix.main as a child process: main calls System.exit and keeps its settings in static
 * fields, so one JVM cannot run it twice.
 */
class Cli
{
    static final String STUB = new File("stubs/00001.xml").getAbsolutePath();

    int code;
    String out;
    String svg;

    static Cli run(File dir, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "melnolix.MelnoLix"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        Cli c = new Cli();
        c.out = new String(p.getInputStream().readAllBytes(), UTF_8);
        c.code = p.waitFor();
        return c;
    }

    /** Runs with -fn set to a temporary file, which must be written, and reads it into svg. */
    static Cli draw(String... args) throws Exception
    {
        File fn = temp(".svg");
        List<String> all = new ArrayList<String>(Arrays.asList(args));
        all.add("-fn");
        all.add(fn.getPath());
        Cli c = run(null, all.toArray(new String[0]));
        assertEquals(c.out, 0, c.code);
        c.svg = new String(Files.readAllBytes(fn.toPath()), UTF_8);
        return c;
    }

    /** A data file holding body inside a root element. */
    static String xml(String body) throws Exception
    {
        File f = temp(".xml");
        Files.write(f.toPath(), ("<puzzle>" + body + "</puzzle>").getBytes(UTF_8));
        return f.getPath();
    }

    static File temp(String suffix) throws Exception
    {
        File f = File.createTempFile("jpuzzleshow", suffix);
        f.deleteOnExit();
        return f;
    }

    /** The pictures in s, each from its <svg on. */
    static String[] pictures(String s)
    {
        String[] p = s.split("<svg");
        return Arrays.copyOfRange(p, 1, p.length);
    }

    static int boxes(String svg)
    {
        return svg.split("xlink:href='#box'", -1).length - 1;
    }

    /** A size attribute of the first picture in svg, e.g. size(svg, "width"). */
    static int size(String svg, String name)
    {
        Matcher m = Pattern.compile(name + "='(\\d+)px'").matcher(svg);
        m.find();
        return Integer.parseInt(m.group(1));
    }
}
