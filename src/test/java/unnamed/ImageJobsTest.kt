/*
 * Tests the image-loading pieces built on Glide's interfaces. They cover downsample scale factors,
 * the model-loader registry with its multi and empty loaders, caches keyed by model and size or by
 * class triple, string-to-URI loading over HTTP and MediaStore thumbnails, rewinders, byte and
 * drawable transcoders, and EXIF orientation parsing. Small in-file helpers supply inputs:
 * BytesFetcher returns fixed bytes, Capture records a callback's outcome, loaderFactory builds
 * loaders that can refuse or record models, and RecordingPool records bitmaps returned to it. read
 * runs a load synchronously and cleans up afterwards, so results can be checked right away.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.util.Pools
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.DataRewinder
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.load.resource.gif.FakeGifDrawable
import com.bumptech.glide.signature.ObjectKey
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class ImageJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Shared default Options; as the last assertion at 406 shows, their downsample strategy is
     * AT_LEAST.
     */
    private val opts = Options()

    /** Fetcher handing back fixed bytes, or failing when [bytes] is null. */
    private class BytesFetcher(private val bytes: ByteArray?) : DataFetcher<InputStream> {
        // Calls back on the calling thread before returning, so a Capture holds the result as soon
        // as loadData returns.
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            if (bytes == null) callback.onLoadFailed(IOException("gone")) else callback.onDataReady(ByteArrayInputStream(bytes))
        }
        // Nothing to release, since the stream only wraps an array in memory.
        override fun cleanup() {}
        override fun cancel() {}
        override fun getDataClass() = InputStream::class.java
        override fun getDataSource() = DataSource.LOCAL
    }

    /**
     * Keeps the last data or error delivered. If both are still null, the fetcher never called
     * back.
     */
    private class Capture<T> : DataFetcher.DataCallback<T> {
        var data: T? = null
        var error: Exception? = null
        override fun onDataReady(data: T?) { this.data = data }
        override fun onLoadFailed(e: Exception) { error = e }
    }

    /**
     * accept decides what the built loader handles, and seen, if given, records every model that
     * reaches buildLoadData. The registry passed to build is ignored.
     */
    private fun <M : Any> loaderFactory(bytes: ByteArray?, accept: (M) -> Boolean = { true }, seen: MutableList<M>? = null) =
        object : ModelLoaderFactory<M, InputStream> {
            override fun build(registry: ModelLoaderRegistry) = object : ModelLoader<M, InputStream> {
                override fun buildLoadData(model: M, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
                    seen?.add(model)
                    // Keyed by the model itself, with a new fetcher for each request.
                    return ModelLoader.LoadData(ObjectKey(model), BytesFetcher(bytes))
                }
                override fun handles(model: M) = accept(model)
            }
        }

    /**
     * A null loadData fails here through !!, and a failed fetch returns null. The stream is read
     * to its end before cleanup runs.
     */
    private fun read(loadData: ModelLoader.LoadData<InputStream>?): ByteArray? {
        val cb = Capture<InputStream>()
        loadData!!.fetcher.loadData(Priority.NORMAL, cb)
        return cb.data?.readBytes().also { loadData.fetcher.cleanup() }
    }

    /**
     * get and getDirty always allocate a new bitmap and put only records, so the test can see
     * which bitmaps a transcoder gave back.
     */
    private class RecordingPool : BitmapPool {
        val put = mutableListOf<Bitmap>()
        override fun getMaxSize() = 0L
        override fun setSizeMultiplier(sizeMultiplier: Float) {}
        override fun put(bitmap: Bitmap) { put.add(bitmap) }
        override fun get(width: Int, height: Int, config: Bitmap.Config) = Bitmap.createBitmap(width, height, config)
        override fun getDirty(width: Int, height: Int, config: Bitmap.Config) = Bitmap.createBitmap(width, height, config)
        override fun clearMemory() {}
        override fun trimMemory(level: Int) {}
    }

    @Test
    fun downsampleScaleFactorsAndRounding() {
        // For 1000×500 into 200×200, the two ratios are 0.2 (width) and 0.4 (height). AT_LEAST
        // takes the larger one, 0.4, so both sides stay at least 200; AT_MOST takes the smaller
        // one, 0.2.
        assertEquals(0.4f, DownsampleStrategy.AT_LEAST.getScaleFactor(1000, 500, 200, 200), 1e-6f)
        assertEquals(0.2f, DownsampleStrategy.AT_MOST.getScaleFactor(1000, 500, 200, 200), 1e-6f)
        // Upscaling 100 to 400 would give 4, but the capped strategy keeps it at 1.
        assertEquals(1f, DownsampleStrategy.AT_MOST_CAPPED.getScaleFactor(100, 100, 400, 400), 0f)
        // 1000 into 300 needs a ratio of 0.3. The quality variant stops at 0.5 (500 px, still at
        // least 300), while the memory variant goes on to 0.25 (250 px).
        assertEquals(0.5f, DownsampleStrategy.POWER_OF_TWO_QUALITY.getScaleFactor(1000, 1000, 300, 300), 0f)
        assertEquals(0.25f, DownsampleStrategy.POWER_OF_TWO_MEMORY.getScaleFactor(1000, 1000, 300, 300), 0f)
        assertEquals(DownsampleStrategy.SampleRounding.MEMORY, DownsampleStrategy.POWER_OF_TWO_MEMORY.getRounding(1000, 1000, 300, 300))
        assertEquals(DownsampleStrategy.SampleRounding.QUALITY, DownsampleStrategy.AT_LEAST.getRounding(1000, 1000, 300, 300))
        // NONE never scales, whatever the target size.
        assertEquals(1f, DownsampleStrategy.NONE.getScaleFactor(1000, 1000, 300, 300), 0f)
        assertSame(DownsampleStrategy.AT_LEAST, Options().get(DownsampleStrategy.DOWNSAMPLE_STRATEGY))
    }

    @Test
    fun loaderRegistryBuildsSingleMultiEmptyOrThrows() {
        val registry = ModelLoaderRegistry(Pools.SimplePool(4))
        registry.append(String::class.java, InputStream::class.java, loaderFactory<String>(null))
        // A single factory for a pair builds a plain loader, not a MultiModelLoader.
        assertFalse(registry.build(String::class.java, InputStream::class.java) is MultiModelLoader<*, *>)
        // A second loader for the same pair: the failing one is tried first, then the next one delivers.
        registry.append(String::class.java, InputStream::class.java, loaderFactory<String>(byteArrayOf(7)))
        val multi = registry.build(String::class.java, InputStream::class.java)
        assertTrue(multi is MultiModelLoader<*, *>)
        // Only the delivering loader's bytes come back; the first loader's failure is not surfaced
        // to the caller.
        assertArrayEquals(byteArrayOf(7), read(multi.buildLoadData("m", 1, 1, opts)))
        // InputStream is listed once even though two factories produce it.
        assertEquals(listOf(InputStream::class.java), registry.getDataClasses(String::class.java))
        assertEquals(2, registry.getModelLoaders(String::class.java).size)
        try {
            // Integer has no registered factory, so build throws instead of returning an empty
            // loader.
            registry.build(Int::class.javaObjectType, InputStream::class.java)
            fail()
        } catch (expected: Registry.NoModelLoaderAvailableException) {
        }
        // A factory that needs a loader of its own pair gets the empty loader instead of recursing.
        val cyclic = ModelLoaderRegistry(Pools.SimplePool(4))
        // Captures the loader the factory received while its own build was still running.
        var inner: ModelLoader<String, InputStream>? = null
        cyclic.append(String::class.java, InputStream::class.java, object : ModelLoaderFactory<String, InputStream> {
            override fun build(registry: ModelLoaderRegistry) =
                registry.build(String::class.java, InputStream::class.java).also { inner = it }
        })
        // This outer build runs the factory, which calls build again for the same pair.
        cyclic.build(String::class.java, InputStream::class.java)
        assertFalse(inner!!.handles("x"))
        assertNull(inner!!.buildLoadData("x", 1, 1, opts))
    }

    @Test
    fun modelCacheAndLoadPathCacheKeepEntriesByKey() {
        // Holds at most two entries, keyed by model together with width and height, so the same
        // model at 1×2 misses.
        val cache = ModelCache<String, String>(2)
        cache.put("a", 1, 1, "x")
        assertEquals("x", cache.get("a", 1, 1))
        assertNull(cache.get("a", 1, 2))
        cache.put("b", 1, 1, "y")
        cache.put("c", 1, 1, "z")
        // When c is added the cache holds three entries, so a, the least recently used, is
        // evicted.
        assertNull(cache.get("a", 1, 1))
        assertEquals("z", cache.get("c", 1, 1))

        val paths = LoadPathCache()
        val list = listOf<Class<*>>(Bitmap::class.java)
        paths.putClassList(String::class.java, Bitmap::class.java, Drawable::class.java, list)
        // A repeated lookup returns the same list instance.
        assertSame(list, paths.getClassList(String::class.java, Bitmap::class.java, Drawable::class.java))
        assertSame(list, paths.getClassList(String::class.java, Bitmap::class.java, Drawable::class.java))
        // Keys depend on the order of the class triple, so swapping Bitmap and Drawable finds
        // nothing.
        assertNull(paths.getClassList(String::class.java, Drawable::class.java, Bitmap::class.java))
    }

    @Test
    fun stringModelsLoadThroughUriLoadersAndHttp() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("png-bytes"))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            val files = mutableListOf<Uri>()
            val registry = ModelLoaderRegistry(Pools.SimplePool(4))
            // The string factory turns text into a Uri and asks the registry's Uri loaders,
            // appended below, to load it.
            registry.append(String::class.java, InputStream::class.java, StringUriLoader.InputStreamFactory())
            registry.append(Uri::class.java, InputStream::class.java, HttpUriLoader.Factory())
            registry.append(Uri::class.java, InputStream::class.java, UriStreamLoader.UriStreamLoaderFactory(app))
            // Handles only file URIs and records each one it receives.
            registry.append(Uri::class.java, InputStream::class.java, loaderFactory<Uri>(byteArrayOf(1), { it.scheme == "file" }, files))
            registry.append(HeaderUrl::class.java, InputStream::class.java, HeaderUrlLoader.Factory())
            val loader = registry.build(String::class.java, InputStream::class.java)

            val url = "http://127.0.0.1:${server.port}/a.png"
            // An http string is fetched from the mock server, and the body is returned as the
            // image bytes.
            assertEquals("png-bytes", String(read(loader.buildLoadData(url, 10, 10, opts))!!))
            assertEquals("/a.png", server.takeRequest().path)
            loader.buildLoadData("/data/x.png", 10, 10, opts)
            assertEquals(listOf(Uri.parse("file:///data/x.png")), files)
            // An empty string produces no load data.
            assertNull(loader.buildLoadData("", 10, 10, opts))
            // A content Uri outside the media store produces no load data from this registry.
            assertNull(loader.buildLoadData("content://other/x", 10, 10, opts))

            val video = "content://media/external/video/media/1"
            // A video Uri at 100×100 gets thumbnail load data keyed by the parsed Uri.
            val thumb = loader.buildLoadData(video, 100, 100, opts)!!
            assertEquals(ObjectKey(Uri.parse(video)), thumb.sourceKey)
            val noRow = Capture<InputStream>()
            thumb.fetcher.loadData(Priority.NORMAL, noRow) // no MediaStore thumbnail row here: a failure, no data
            assertNotNull(noRow.error)
            assertNull(noRow.data)
            // 1000×1000 is larger than the thumbnail limit, so no load data is produced.
            assertNull(loader.buildLoadData(video, 1000, 1000, opts))
            // Asking for a specific video frame rules out the thumbnail path.
            assertNull(loader.buildLoadData(video, 100, 100, Options().set(VideoDecoder.TARGET_FRAME, 5L)))
            // Image media URIs are not handled by any loader in this registry.
            assertNull(loader.buildLoadData("content://media/external/images/media/1", 100, 100, opts))
        } finally {
            // Runs in finally, so the server closes even when an assertion fails.
            server.shutdown()
        }
    }

    @Test
    fun mediaUrisAndPassThroughLoader() {
        val image = Uri.parse("content://media/external/images/media/1")
        val video = Uri.parse("content://media/external/video/media/1")
        assertTrue(MediaUriUtils.isImage(image) && !MediaUriUtils.isVideo(image))
        assertTrue(MediaUriUtils.isVideo(video) && !MediaUriUtils.isImage(video))
        assertFalse(MediaUriUtils.isMediaStoreUri(Uri.parse("content://other/x")) || MediaUriUtils.isMediaStoreUri(null))
        // 512×384 is still within the thumbnail limit, while a width of 513 and a negative width
        // are outside it.
        assertTrue(MediaUriUtils.isWithinThumbnailSize(512, 384))
        assertFalse(MediaUriUtils.isWithinThumbnailSize(513, 1) || MediaUriUtils.isWithinThumbnailSize(Int.MIN_VALUE, 1))

        val registry = ModelLoaderRegistry(Pools.SimplePool(4))
        // The identity loader's model is its data: the fetcher returns the model unchanged, keyed
        // by ObjectKey(model), with a LOCAL source.
        registry.append(String::class.java, String::class.java, IdentityModelLoader.Factory.getInstance<String>())
        val loadData = registry.build(String::class.java, String::class.java).buildLoadData("m", 1, 1, opts)!!
        val cb = Capture<String>()
        loadData.fetcher.loadData(Priority.NORMAL, cb)
        assertEquals("m", cb.data)
        assertEquals(ObjectKey("m"), loadData.sourceKey)
        assertEquals(DataSource.LOCAL, loadData.fetcher.dataSource)
    }

    @Test
    fun rewinderRegistryPicksExactSupertypeOrPassThrough() {
        val registry = RewinderRegistry()
        // With no factory registered for String, rewinding returns the object itself.
        assertEquals("x", registry.rewind("x").rewindAndGet())
        val stream = ByteArrayInputStream(byteArrayOf(1, 2))
        registry.register(object : DataRewinder.Factory<InputStream> {
            override fun getDataClass() = InputStream::class.java
            override fun build(model: InputStream) = object : DataRewinder<InputStream> {
                override fun rewindAndGet(): InputStream = ByteArrayInputStream(byteArrayOf(9))
                override fun cleanup() {}
            }
        })
        // ByteArrayInputStream is matched through its supertype InputStream, so the registered
        // rewinder is used and reads 9, not the stream's own 1.
        assertEquals(9, registry.rewind<InputStream>(stream).rewindAndGet().read())
        // Registering the InputStream factory does not affect other types; strings still pass
        // through.
        assertEquals("x", registry.rewind("x").rewindAndGet())
    }

    @Test
    fun transcodersAndDrawableResource() {
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val pool = RecordingPool()
        // Picks the bitmap or the gif transcoder according to the drawable's type.
        val drawableBytes = DrawableBytesTranscoder(pool, BitmapBytesTranscoder(Bitmap.CompressFormat.PNG, 100), GifDrawableBytesTranscoder())
        // The bitmap is compressed as PNG, so the output starts with the PNG signature.
        val png = drawableBytes.transcode(SimpleResource<Drawable>(BitmapDrawable(app.resources, bitmap)), opts)!!.get()
        assertArrayEquals(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47), png.copyOf(4))
        // The drawable's bitmap is handed back to the pool once.
        assertEquals(listOf(bitmap), pool.put)
        val gif = byteArrayOf(0x47, 0x49, 0x46, 0x38)
        // A gif drawable's bytes come back unchanged from its buffer.
        assertArrayEquals(gif, drawableBytes.transcode(SimpleResource<Drawable>(FakeGifDrawable(ByteBuffer.wrap(gif))), opts)!!.get())
        // A drawable that is neither a bitmap nor a gif has no transcoder, so the result is null.
        assertNull(drawableBytes.transcode(SimpleResource<Drawable>(ColorDrawable(0)), opts))
        // The default bitmap transcoder's output starts with the JPEG start-of-image marker.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), BitmapBytesTranscoder().transcode(SimpleResource(bitmap), opts)!!.get().copyOf(2))

        val asDrawable = BitmapDrawableTranscoder(app.resources).transcode(SimpleResource(bitmap), opts)!!.get()
        // The drawable wraps the same bitmap, not a copy.
        assertSame(bitmap, asDrawable.bitmap)
        val same = SimpleResource("r")
        assertSame(same, UnitTranscoder.get<String>().transcode(same, opts))

        val source = BitmapDrawable(app.resources, bitmap)
        val resource = object : DrawableResource<BitmapDrawable>(source) {
            override fun getResourceClass() = BitmapDrawable::class.java
            override fun getSize() = 0
            override fun recycle() {}
        }
        // get returns a new drawable each time, but it shares the source's bitmap.
        assertNotSame(source, resource.get())
        assertSame(bitmap, resource.get().bitmap)
        // Nothing is asserted; the call only has to complete without throwing.
        resource.initialize()

        val factory = NoTransition.getFactory<Drawable>()
        val transition = factory.build(DataSource.REMOTE, true)
        // The factory returns one shared transition whatever the data source and the
        // first-resource flag.
        assertSame(transition, factory.build(DataSource.LOCAL, false))
        // Returning false means no animation ran, so the target must set the resource itself.
        assertFalse(transition.transition(source, null))
    }

    @Test
    fun exifOrientationOfJpeg() {
        // SOI, APP1 "Exif" with a big-endian TIFF block whose IFD0 holds Orientation (0x0112) = 6, EOI.
        val tiff = byteArrayOf(0x4D, 0x4D, 0, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0)
        val exif = "Exif".toByteArray() + byteArrayOf(0, 0) + tiff
        // The APP1 length counts its own two length bytes: 6 header bytes plus 26 TIFF bytes make
        // 32, plus 2 is 34. The high byte stays 0.
        val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE1.toByte(), 0, (exif.size + 2).toByte()) +
            exif + byteArrayOf(0xFF.toByte(), 0xD9.toByte())
        val parser = ExifOrientationParser()
        // Supplies the scratch byte arrays the parser reads into.
        val arrays = LruArrayPool()
        // Orientation 6 is read from the single IFD0 entry.
        assertEquals(6, parser.getOrientation(ByteArrayInputStream(jpeg), arrays))
        val plain = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte())
        // No orientation tag reads as undefined (0), which the parser reports as unknown.
        assertEquals(ImageHeaderParser.UNKNOWN_ORIENTATION, parser.getOrientation(ByteBuffer.wrap(plain), arrays))
    }
}
