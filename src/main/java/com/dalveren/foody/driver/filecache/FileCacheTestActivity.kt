/*
 * A test screen that sets up five file caches, each with a different clean strategy, and lets
 * buttons create timestamped files in them. It shows a text tree of every cache. initCaches
 * fetches the caches on the IO dispatcher, dumps them and then binds the click listeners on the
 * main dispatcher. Each click launches an IO coroutine that obtains a file, writes the current
 * time into it through writeAndDump and dumps again. dumpCaches builds the tree in a StringBuilder
 * on IO and hands it to the main dispatcher to fill the preview. The five lateinit caches are read
 * by dumpCaches and the listeners, so both need initCaches to have assigned them first.
 */
package com.dalveren.foody.driver.filecache

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.databinding.ActivityFileCacheTestBinding
import com.dalveren.apm.filecache.service.FileCacheService
import com.dalveren.apm.filecache.service.ICacheDir
import com.dalveren.apm.filecache.service.clean.CleanStrategyBuilder
import com.dalveren.apm.filecache.service.clean.TriggerType
import com.dalveren.apm.filecache.service.common.DateFormatHolder
import com.dalveren.apm.filecache.service.extension.safelyObtainLifecycle
import com.dalveren.apm.filecache.service.extension.safelyObtainNew
import com.dalveren.apm.filecache.service.extension.safelyRead
import com.dalveren.apm.filecache.service.extension.safelyWrite
import dispatchers.AppDispatchers
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileCacheTestActivity : AppCompatActivity() {

    /**
     * Set in onCreate before initCaches runs, and read later by DumpCachesWriteBlock on the main
     * dispatcher.
     */
    private lateinit var binding: ActivityFileCacheTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFileCacheTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initCaches()
    }

    /**
     * Reading any of these before the initCaches coroutine assigns it throws
     * UninitializedPropertyAccessException, and dumpCaches reads all five.
     */
    private lateinit var cacheA: ICacheDir
    private lateinit var cacheB: ICacheDir
    private lateinit var cacheC: ICacheDir
    private lateinit var cacheD: ICacheDir
    private lateinit var cacheE: ICacheDir
    private fun initCaches() {
        // The caches are assigned later on the IO dispatcher, so the listeners that read them are
        // bound on the main dispatcher only once every cache has been assigned.
        launchCoroutine {
            cacheA = FileCacheService.fetch(
                    "a",
                    autoCreate = true,
                    strategy = CleanStrategyBuilder.size(TriggerType.FETCH, 200)
            )

            // Fetched with autoCreate false, and trigger B also passes createDirIfNotFound false,
            // so B writes only while the directory exists.
            cacheB = FileCacheService.fetch(
                    "b",
                    autoCreate = false,
                    strategy = CleanStrategyBuilder.time(TriggerType.FETCH, 5 * 1000)
            )

            cacheC = FileCacheService.fetch(
                    "c",
                    autoCreate = true,
                    strategy = CleanStrategyBuilder.count(TriggerType.FETCH, 4)
            )

            cacheD = FileCacheService.fetch(
                    "d",
                    autoCreate = true,
                    strategy = CleanStrategyBuilder.count(TriggerType.OBSERVE, 4, evictOverflow = true)
            )

            // Only the key is given here, so autoCreate and strategy take the defaults of
            // FileCacheService.fetch.
            cacheE = FileCacheService.fetch("e")

            // dumpCaches starts its own coroutine and returns at once, so the listeners are bound
            // without waiting for the dump.
            dumpCaches()
            withContext(AppDispatchers.main()) { bindListeners() }
        }
    }

    private fun bindListeners() {
        binding.triggerA.setOnClickListener {
            launchCoroutine {
                // A null result from the obtain call skips both the write and the dump.
                cacheA.safelyObtainNew("A", "txt", createDirIfNotFound = true)?.let {
                    writeAndDump(it)
                }
            }
        }
        binding.triggerB.setOnClickListener {
            launchCoroutine {
                cacheB.safelyObtainLifecycle("B", "txt", createDirIfNotFound = false)?.let {
                    writeAndDump(it)
                }
            }
        }

        binding.triggerC.setOnClickListener {
            // The block classes implement suspend () -> Unit, so they are passed where a lambda
            // would go and reach the caches through the activity they hold.
            launchCoroutine(ObtainFileCBlock(this))
        }

        binding.triggerD.setOnClickListener {
            launchCoroutine(ObtainFileDBlock(this))
        }

        binding.triggerE.setOnClickListener {
            launchCoroutine(ObtainFileEBlock(this))
        }

        // Only refreshes the preview and creates no file.
        binding.triggerFileTree.setOnClickListener { dumpCaches() }

    }

    /**
     * Called from the IO coroutines that the listeners start. The file gets its timestamp before
     * the tree is rebuilt, so the new file shows with its content.
     */
    private fun writeAndDump(file: File) {
        file.safelyWrite(FileContentWriter)
        dumpCaches()
    }

    /**
     * GlobalScope is not tied to the activity, so launched work is not cancelled when the activity
     * finishes.
     */
    private fun launchCoroutine(block: suspend () -> Unit) {
        GlobalScope.launch(AppDispatchers.io()) {
            block()
        }
    }

    companion object {

        /**
         * The pattern is fixed-width and has no colons. Names made from it sort in time order when
         * compared as strings.
         */
        val timestampFormat = DateFormatHolder("yyyy-MM-dd_HH-mm-ss-SSS")

        val dateFormat = DateFormatHolder("yyyy-MM-dd")

    }

    private fun StringBuilder.appendNewLine(): StringBuilder {
        // Lines end with CRLF.
        return append("\r\n")
    }

    private fun StringBuilder.appendDirSummary(file: File): StringBuilder {
        append("")
        append(file.name)
        append(" ")
        append("(")
        // walk() starts with the directory itself, so a directory that holds 3 files shows as
        // "(4)".
        append(file.walk().maxDepth(1).count())
        append(")")
        return appendNewLine()
    }

    private fun StringBuilder.appendFileLine(file: File): StringBuilder {
        append("[")
        append(file.name)
        append("] ")
        append("(")
        // The whole file content is read into the line.
        append(file.safelyRead(ReadFileContentLambda))
        append(")")
        return appendNewLine()
    }

    private fun dumpDir(cacheDir: ICacheDir, key: String, sb: StringBuilder) {
        // Inside with, absolutePath refers to the cache directory.
        with(cacheDir.toFile()) {
            sb.append(key)
                .append(" -> ")
                .append(absolutePath)
                .appendNewLine()
            // The walk yields the cache directory first. The absolutePath check below keeps it out
            // of the list.
            walk().maxDepth(1).sortedWith(FileNameComparator)
                .forEach { file ->
                    if (file.isFile) {
                        // 当前项为文件，则直接将文件信息添加到列表
                        sb.append("      |---- ").appendFileLine(file)
                    } else if (absolutePath != file.absolutePath) {
                        // 当前项为目录，添加其下一层子级文件信息
                        sb.append("      |---- ").appendDirSummary(file)
                        // This walk also starts with the sub-directory, and FileFilter2 drops it
                        // because it is not a file.
                        file.walk().maxDepth(1).sortedWith(NestedFileComparator)
                            .filter(FileFilter2)
                            .forEach { sb.append("            |---- ").appendFileLine(it) }
                    }
                }
        }
    }

    private fun dumpCaches() {
        // The tree is built on IO, and only the view update switches to the main dispatcher.
        GlobalScope.launch(AppDispatchers.io()) {
            val summaryBuilder = StringBuilder()
            dumpDir(cacheA, "a", summaryBuilder)
            dumpDir(cacheB, "b", summaryBuilder)
            dumpDir(cacheC, "c", summaryBuilder)
            dumpDir(cacheD, "d", summaryBuilder)
            dumpDir(cacheE, "e", summaryBuilder)

            // DumpCachesWriteBlock is a suspend (CoroutineScope) -> Unit, which fits the
            // CoroutineScope receiver lambda that withContext expects.
            withContext(AppDispatchers.main(), DumpCachesWriteBlock(this@FileCacheTestActivity, summaryBuilder))
        }
    }

    /** Trigger C: a new file, named by the time, in cache c (count 4, cleaned on fetch). */
    private class ObtainFileCBlock(private val activity: FileCacheTestActivity) : suspend () -> Unit {
        override suspend fun invoke() {
            // No createDirIfNotFound is passed, so the default of safelyObtainNew applies.
            activity.cacheC.safelyObtainNew(timestampFormat.formatNow(), "txt")?.let { activity.writeAndDump(it) }
        }
    }

    /** Trigger D: a new directory, named by the time, holding one file, in cache d (its directories counted, 4 kept). */
    private class ObtainFileDBlock(private val activity: FileCacheTestActivity) : suspend () -> Unit {
        override suspend fun invoke() {
            activity.cacheD.safelyObtainNew(timestampFormat.formatNow() + "/D", "txt")?.let { activity.writeAndDump(it) }
        }
    }

    /** Trigger E: a new file, named by the time, under today's directory in cache e (default strategy). */
    private class ObtainFileEBlock(private val activity: FileCacheTestActivity) : suspend () -> Unit {
        override suspend fun invoke() {
            // The "/" in the name puts each file in a directory named by the day.
            activity.cacheE.safelyObtainNew(dateFormat.formatNow() + "/" + timestampFormat.formatNow(), "txt")
                ?.let { activity.writeAndDump(it) }
        }
    }

    /** A new file's content: the time it was written. */
    private object FileContentWriter : (BufferedWriter) -> Unit {
        override fun invoke(writer: BufferedWriter) = writer.write(timestampFormat.formatNow())
    }

    private object ReadFileContentLambda : (BufferedReader) -> String {
        override fun invoke(reader: BufferedReader): String = reader.readText()
    }

    private object FileNameComparator : Comparator<File> {
        /**
         * String.compareTo is case-sensitive. For fixed-width timestamp names it gives oldest
         * first.
         */
        override fun compare(a: File, b: File): Int = a.name.compareTo(b.name)
    }

    /** A sub-directory's files, newest first. */
    private object NestedFileComparator : Comparator<File> {
        /**
         * Passing b before a reverses the order: the later lastModified comes first, and equal
         * times fall back to name, descending.
         */
        override fun compare(a: File, b: File): Int = compareValuesBy(b, a, File::lastModified, File::getName)
    }

    /** Keeps a sub-directory's files (its walk starts with the directory itself). */
    private object FileFilter2 : (File) -> Boolean {
        override fun invoke(file: File): Boolean = file.isFile
    }

    /** Shows the dump in the page's preview. */
    private class DumpCachesWriteBlock(
        private val activity: FileCacheTestActivity,
        private val summary: StringBuilder
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // Runs on the main dispatcher, as the text view requires.
            activity.binding.fileTextPreview.text = summary.toString()
        }
    }

}
