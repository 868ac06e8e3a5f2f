/*
 * Wraps another okio FileSystem and passes most calls straight to it. Three calls differ:
 * metadataOrNull returns a new metadata object for symlinks, sink first creates any missing parent
 * directories, and the two listing calls return sorted results.
 */
package app.storage

import okio.FileMetadata
import okio.FileSystem
import okio.Path
import okio.Sink

/** A [FileSystem] which forwards calls to another [FileSystem]. */
class ForwardingFileSystem(
    val delegate : FileSystem
) : FileSystem() {

    @Override
    override fun canonicalize(path : Path) = delegate.canonicalize(path)

    @Override
    override fun metadataOrNull(path : Path) : FileMetadata? {
        // Null from the delegate means there is nothing at the path.
        val metadata = delegate.metadataOrNull(path) ?: return null
        return if (metadata.symlinkTarget == null) {
            metadata
        } else {
            // A symlink gets a new FileMetadata with the same field values.
            FileMetadata(
                isRegularFile = metadata.isRegularFile,
                isDirectory = metadata.isDirectory,
                symlinkTarget = metadata.symlinkTarget,
                size = metadata.size,
                createdAtMillis = metadata.createdAtMillis,
                lastModifiedAtMillis = metadata.lastModifiedAtMillis,
                lastAccessedAtMillis = metadata.lastAccessedAtMillis,
                extras = metadata.extras
            )
        }
    }

    @Override
    override fun openReadOnly(file : Path) = delegate.openReadOnly(file)

    @Override
    override fun openReadWrite(
        file : Path,
        mustCreate : Boolean,
        mustExist : Boolean
    ) = delegate.openReadWrite(file, mustCreate, mustExist)

    @Override
    override fun source(file : Path) = delegate.source(file)

    @Override
    override fun sink(
        file : Path,
        mustCreate : Boolean
    ) : Sink {
        // A path without a parent has no directories to create.
        val parentDir = file.parent ?: return delegate.sink(file, mustCreate)
        // Create the missing parent directories, outermost first.
        val createDirs = ArrayDeque<Path>()
        var dir : Path? = parentDir
        // Walks upward until it reaches a directory that exists. addFirst puts the outermost
        // missing directory first, so for a/b/c/f with only a present the order is a/b, then
        // a/b/c.
        while (dir != null && !exists(dir)) {
            createDirs.addFirst(dir)
            dir = dir.parent
        }
        for (createDir in createDirs) {
            // mustCreate = false means a directory that has appeared in the meantime does not
            // cause an error.
            delegate.createDirectory(
                createDir,
                mustCreate = false
            )
        }
        return delegate.sink(file, mustCreate)
    }

    @Override
    override fun appendingSink(file : Path, mustExist : Boolean) = delegate.appendingSink(file, mustExist)

    @Override
    override fun createDirectory(dir : Path, mustCreate : Boolean) = delegate.createDirectory(dir, mustCreate)

    @Override
    override fun atomicMove(source : Path, target : Path) = delegate.atomicMove(source, target)

    @Override
    override fun delete(path : Path, mustExist : Boolean) = delegate.delete(path, mustExist)

    /**
     * Entries are returned in Path's natural order, whatever order the delegate gives.
     */
    @Override
    override fun list(dir : Path) = delegate.list(dir).sorted()

    /**
     * A null from the delegate is passed on unchanged.
     */
    @Override
    override fun listOrNull(dir : Path) = delegate.listOrNull(dir)?.sorted()

    @Override
    override fun createSymlink(
        source : Path,
        target : Path
    ) = delegate.createSymlink(
        source,
        target
    )

    /**
     * Prints as ForwardingFileSystem followed by the delegate's own string in parentheses.
     */
    @Override
    override fun toString() = "${ForwardingFileSystem::class.simpleName}($delegate)"
}
