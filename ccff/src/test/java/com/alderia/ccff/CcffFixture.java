package com.alderia.ccff;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Builds executables that hold CCFF documents in section .CCFF, made with gcc and objcopy, and
 * extracts them with the stand-in pgextract. Tests run in the module's target directory.
 */
class CcffFixture {
    static final String PGI_BIN = new File("../../stubs").getAbsolutePath();

    static File newDir(String prefix) throws IOException {
        return Files.createTempDirectory(Paths.get("").toAbsolutePath(), prefix).toFile();
    }

    static String resource(String name) throws IOException {
        try (InputStream in = CcffFixture.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Writes the repository resource into dir and returns its path. */
    static String repository(File dir) throws IOException {
        File f = new File(dir, "repository.xml");
        Files.writeString(f.toPath(), resource("repository.xml"));
        return f.getPath();
    }

    /** The sample CCFF document for source srcDir/name, with extra text put before </ccff>. */
    static String doc(File srcDir, String name, String extra) throws IOException {
        return resource("sample.ccff").replace("@DIR@", srcDir.getAbsolutePath())
                .replace("@NAME@", name).replace("</ccff>", extra + "</ccff>");
    }

    /** Links dir/prog from one object file a document, each holding it in section .CCFF. */
    static File program(File dir, String... docs) throws Exception {
        StringBuilder link = new StringBuilder("gcc -o prog");
        for (int i = 0; i < docs.length; i++) {
            Files.writeString(new File(dir, "u" + i + ".c").toPath(),
                    i == 0 ? "int main(void) { return 0; }\n" : "int f" + i + "(void) { return 0; }\n");
            Files.writeString(new File(dir, "u" + i + ".ccff").toPath(), docs[i]);
            sh(dir, "gcc -c u" + i + ".c && objcopy --add-section .CCFF=u" + i + ".ccff"
                    + " --set-section-flags .CCFF=noload,readonly u" + i + ".o");
            link.append(" u").append(i).append(".o");
        }
        sh(dir, link.toString());
        return new File(dir, "prog");
    }

    static void sh(File dir, String cmd) throws Exception {
        Process p = new ProcessBuilder("sh", "-c", cmd).directory(dir).inheritIO().start();
        assertEquals(cmd, 0, p.waitFor());
    }

    /** Extracts prog into database db under dir and returns a reader opened on it. */
    static CcffReader extractAndOpen(File dir, File prog, String db, boolean validate) throws Exception {
        assertEquals(db, new CcffExtractor().extract(prog.getPath(), db, PGI_BIN, dir.getPath()));
        CcffReader reader = new CcffReader();
        reader.init(db, repository(dir), dir.getPath(), validate);
        return reader;
    }
}
