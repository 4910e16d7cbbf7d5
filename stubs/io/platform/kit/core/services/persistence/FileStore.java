// Stand-in for io.platform.kit (the Fabric core kit API under another package), which no registry serves.
package io.platform.kit.core.services.persistence;

import java.io.File;

public interface FileStore {

    File getFilesDir();
}
