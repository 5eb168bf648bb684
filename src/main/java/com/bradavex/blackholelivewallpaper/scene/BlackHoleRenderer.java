/*
 * Renders an animated black-hole live wallpaper with libGDX and keeps it in step with the user's
 * shared preferences. create builds the camera, three shader layers, the scene model instances and
 * a star particle system, after loading every preference through onSharedPreferenceChanged with a
 * null key. Each render moves the camera along a spiral orbit, optionally turns it with the
 * rotation-vector sensor, faces the hole towards the camera and draws background, hole, stars,
 * halos and shine. Preference changes only record new texture indices and raise reloadGalaxies,
 * and render swaps the textures after its batch has ended. pause may pick random galaxies or
 * backgrounds and write them back to the preferences, which returns through the same listener.
 */
package com.bradavex.blackholelivewallpaper.scene;

import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.UBJsonReader;
import com.bradavex.blackholelivewallpaper.BaseWallpaperListener;
import com.bradavex.blackholelivewallpaper.WallpaperListener;

/**
 * Registered as the preference listener in its constructor; the wallpaper host drives it through
 * create, resize, render, pause and dispose.
 */
public final class BlackHoleRenderer extends BaseWallpaperListener {
	/** Clamped frame delta time (in seconds) */
	private float deltaTime = 1.0f;
	/**
	 * Gates resize, touchDown and render; cleared while textures or the model are being built,
	 * during pause and at dispose.
	 */
	private boolean ready = false;

	/** Large screen on a device without a fast multi-core CPU */
	private boolean fast = false;
	/**
	 * Raw battery preference value; calculateFPS maps 40, 30 and 25 to 30, 40 and 50 frames per
	 * second, and any other value to 60.
	 */
	private long batteryLimit = 25;
	private int pauseStatus = 0x00;

	private SharedPreferences prefs;

	/** Camera perspective */
	private PerspectiveCamera camera;

	/**
	 * Scratch axis reused each frame, perpendicular to the camera's up and direction, for the
	 * second gyro rotation.
	 */
	final Vector3 sideAxis = new Vector3();

	/** Factors that scale all shapes to the screen size */
	private float scale, scaleX, scaleY;

	float angle = 0.0f;
	float minSpeed = 0;
	float maxSpeed = 0;
	float limitFps = 25;

	// tilt
	float scalePitch = 0;
	float scaleYaw = 0;
	float scaleRoll = 0;

	private int mode;
	private float touchx, touchy;

	/**
	 * Last rate chosen by calculateFPS, sent again to the frame limiter on each pause.
	 */
	private float targetFPS;

	/**
	 * Receives the sensor rotation matrix every frame before it is turned into a quaternion.
	 */
	private final Matrix4 tmpMatrix = new Matrix4();
	private final com.badlogic.gdx.math.Matrix3 tmpMatrix3 = new com.badlogic.gdx.math.Matrix3();
	Vector3 tmpVectorB = new Vector3();
	com.badlogic.gdx.math.collision.Sphere tmpSphere = new com.badlogic.gdx.math.collision.Sphere(new Vector3(), 2.0f);

	private int cpuFreqCount = 0;

	private float zoomX = 1.0f, zoomY = 1.0f;

	private boolean flipped = false;
	private boolean orientationLocked = false;

	final Vector3 upVector = new Vector3();
	final Vector3 rightVector = new Vector3();
	final Vector3 forwardVector = new Vector3();

	int frames = 0;
	long startTime = 0;

	com.badlogic.gdx.graphics.Color ambientAnimateColor = new com.badlogic.gdx.graphics.Color();

	/**
	 * Picks which gyro angle turns the camera about its up axis and which about the side axis;
	 * create and resize set it from the device rotation.
	 */
	private boolean flipX = true;
	private float flipScaleX = 1.0f;
	private float flipScaleY = 1.0f;

	/**
	 * Read at startup and on gyro_pref changes; render only uses the sensor when this is true and
	 * the rotation vector is available.
	 */
	private boolean gyroEnabled = false;
	Quaternion tmpQuaternion = new Quaternion();

	final float cameraDistance = 15.0f;

	private Model sceneModel;

	/**
	 * Pending loader indices for the three swappable textures; -1 means nothing to reload, and
	 * loadTextureFiles skips any negative index.
	 */
	private int galaxy1Index;
	private int galaxy2Index;
	private int backIndex;
	/**
	 * Orbit speed in radians per second added to cameraMove; the preference load in create
	 * replaces this start value.
	 */
	private float cameraSpeed = 0.2f;
	private float plasmaSpeed;
	private float gyroSpeed;

	/**
	 * Random-pick switches that pause checks once the randomCount interval has passed.
	 */
	private boolean randomGalaxy1;
	private boolean randomGalaxy2;
	private boolean randomBack;
	private boolean starsBox;
	/**
	 * Time in milliseconds of the last random pick or of the last change to a random setting;
	 * pause compares now against lastCheck plus randomCount.
	 */
	private long lastCheck;
	/**
	 * Interval between random picks in milliseconds, read from seconds in the preference, so the
	 * default "1800" gives 1,800,000 ms.
	 */
	private int randomCount;

	/**
	 * Last random pick per slot; each starts at 0, and pause retries until the new pick differs
	 * from it.
	 */
	private int galaxy1Rand;
	private int galaxy2Rand;
	private int backRand;

	/**
	 * Yaw and pitch are per-frame tilt angles in degrees; yaw feeds the decaying gyroSpin and
	 * pitch feeds the decaying gyroRoll, and both spins turn the camera.
	 */
	private float gyroYaw;
	private float gyroPitch;
	private float gyroRoll;
	private float gyroSpin;

	// camera orbit angle (radians)
	private float cameraMove = 6.0f;
	// rotation of the background (degrees)
	private float accumSpeed;

	// for gyro rotation too
	private Vector3 gyroVector = new Vector3(0.0f, 0.0f, 0.0f);
	// point the camera rotates around
	final Vector3 pivot = new Vector3();

	/**
	 * Shader layers handed to modelBatch.render; all share one Renderable context that carries
	 * sceneEnvironment.
	 */
	private BackgroundLayer skyLayer;
	private ModelLayer holeLayer;
	private PlasmaLayer plasmaLayer;
	public ModelBatch modelBatch;
	public Environment sceneEnvironment;

	/**
	 * Textures are loaded by loadTextureFiles; the hole and particle textures are loaded once and
	 * kept until dispose.
	 */
	private Texture galaxyTexture = null;
	private Texture galaxyTexture2;
	private Texture backTexture = null;
	private Texture blackHoleTexture;
	private Texture particleTexture;

	/**
	 * Materials are shared with the instances, so setting a new diffuse attribute on one
	 * retextures every instance that uses it.
	 */
	private Material backMaterial;
	private Material haloMaterial;
	private Material halo2Material;
	private Material blackHoleMaterial;

	/**
	 * Instances of named nodes from the one scene model, each with its first part's material
	 * replaced in create.
	 */
	private ModelInstance backObject;
	private ModelInstance holeObject;
	private ModelInstance shineObject;
	private ModelInstance halo2Object;
	private ModelInstance haloObject;

	/**
	 * Collects star billboards during the particle update and is drawn later as a renderable
	 * provider inside the model batch.
	 */
	private BillboardBatch billboardBatch;
	private com.badlogic.gdx.graphics.g3d.particles.ParticleController starParticles;

	/**
	 * Raised by the preference listener and consumed at the end of the next render, so textures
	 * change only between frames.
	 */
	private boolean reloadGalaxies = false;

	/**
	 * The listener stays registered until dispose removes it, so preference edits from pause or
	 * from scenes_pref come back into onSharedPreferenceChanged.
	 */
	public BlackHoleRenderer(SharedPreferences prefs) {
		this.prefs = prefs;
		this.prefs.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Maps a galaxy choice 0 to 14 to a texture loader index, for example choice 12 gives 23; any
	 * other value leaves galaxy1Index unchanged.
	 */
	private final void galaxy1(int index) {
		switch (index) {
			case 0:
				galaxy1Index = 26;
				break;
				
			case 1:
				galaxy1Index = 5;
				break;
				
			case 2:
				galaxy1Index = 6;
				break;
				
			case 3:
				galaxy1Index = 7;
				break;
				
			case 4:
				galaxy1Index = 8;
				break;
				
			case 5:
				galaxy1Index = 9;
				break;
				
			case 6:
				galaxy1Index = 10;
				break;
				
			case 7:
				galaxy1Index = 11;
				break;
				
			case 8:
				galaxy1Index = 12;
				break;
				
			case 9:
				galaxy1Index = 13;
				break;
				
			case 10:
				galaxy1Index = 14;
				break;
				
			case 11:
				galaxy1Index = 15;
				break;
			
			case 12:
				galaxy1Index = 23;
				break;
				
			case 13:
				galaxy1Index = 24;
				break;
				
			case 14:
				galaxy1Index = 28;
				break;
				
		}
	}
	
	/**
	 * Loads each texture whose index is zero or more and replaces the previous one, while ready is
	 * false so render draws nothing meanwhile.
	 */
	private final void loadTextureFiles(int galaxy, int galaxyFront, int back) {
		ready = false;
		if (galaxy >= 0) {
			// The old texture's decoded image data is released and its GL texture disposed before
			// replacing it; any exception is swallowed and loading continues.
			if (galaxyTexture!=null) {
				try {
					((DecodedImageData)galaxyTexture.getTextureData()).release();
					galaxyTexture.dispose();
				} catch (Exception ex) {
					
				}
			}
			galaxyTexture = WallpaperListener.loadTexture(galaxy);
			galaxyTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
			galaxyTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		}
		if (galaxyFront >= 0) {
			if (galaxyTexture2!=null) {
				try {
					((DecodedImageData)galaxyTexture2.getTextureData()).release();
					galaxyTexture2.dispose();
				} catch (Exception ex) {
					
				}
			}
			galaxyTexture2 = WallpaperListener.loadTexture(galaxyFront);
			galaxyTexture2.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
			galaxyTexture2.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		}
		if (back >= 0) {
			if (backTexture!=null) {
				try {
					((DecodedImageData)backTexture.getTextureData()).release();
					backTexture.dispose();
				} catch (Exception ex) {
					
				}
			}
			backTexture = WallpaperListener.loadTexture(back);
			backTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
			backTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		}
		// Loaded only on the first call; later reloads keep the same hole texture.
		if (blackHoleTexture==null) {
			blackHoleTexture = WallpaperListener.loadTexture(16);
			blackHoleTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
			blackHoleTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		}

		// Also loaded only once, in the 16-bit RGBA4444 format with nearest filtering.
		if (particleTexture==null) {
			// load texture with memory compression settings
			particleTexture = WallpaperListener.loadTextureWithFormat(Pixmap.Format.RGBA4444);
			particleTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
			particleTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		}
		ready = true;
	}
	
	/**
	 * Example: the fast default "20" matches no case, so targetFPS stays 60, while a value of 40
	 * gives 30 frames per second.
	 */
	private final void calculateFPS(long battery) {
		targetFPS = 60.0f;
		if (battery==40) {
			targetFPS = 30.0f;
		} else
		if (battery==30) {
			targetFPS = 40.0f;
		} else
		if (battery==25) {
			targetFPS = 50.0f;
		} else
		if (battery==1) {
			targetFPS = 60.0f;
		}

		WallpaperListener.setFrameRate(targetFPS);
	}
	
	/**
	 * Uses the same choice-to-index table as galaxy1, for the second halo slot.
	 */
	private final void galaxy2(int index) {
		switch (index) {
			case 0:
				galaxy2Index = 26;
				break;
				
			case 1:
				galaxy2Index = 5;
				break;
				
			case 2:
				galaxy2Index = 6;
				break;
				
			case 3:
				galaxy2Index = 7;
				break;
				
			case 4:
				galaxy2Index = 8;
				break;
				
			case 5:
				galaxy2Index = 9;
				break;
				
			case 6:
				galaxy2Index = 10;
				break;
				
			case 7:
				galaxy2Index = 11;
				break;
				
			case 8:
				galaxy2Index = 12;
				break;
				
			case 9:
				galaxy2Index = 13;
				break;
				
			case 10:
				galaxy2Index = 14;
				break;
				
			case 11:
				galaxy2Index = 15;
				break;
				
			case 12:
				galaxy2Index = 23;
				break;
				
			case 13:
				galaxy2Index = 24;
				break;
				
			case 14:
				galaxy2Index = 28;
				break;
				
		}
	}
	
	/**
	 * Maps background choice 0, 1 or 2 to loader index 27, 22 or 25; other values leave backIndex
	 * unchanged.
	 */
	private final void background(int index) {
		switch (index) {
			case 0:
				backIndex = 27;
				break;
				
			case 1:
				backIndex = 22;
				break;
				
			case 2:
				backIndex = 25;
				break;
		}
	}
	
	/**
	 * At the default choice 2, 0.02 radians per second, one full orbit of 2π takes about 314
	 * seconds.
	 */
	private final void cameraSpeed(int speed) {
		// set camera orbit speed
		switch (speed) {
			case 0:
				cameraSpeed=0.01f;
				break;
			case 1:
				cameraSpeed=0.015f;
				break;
			case 2:
				cameraSpeed=0.02f;
				break;
			case 3:
				cameraSpeed=0.035f;
				break;
			case 4:
				cameraSpeed=0.045f;
				break;
		}
	}
	
	/**
	 * Factor turning each frame's tilt in degrees into spin; at choice 2, a yaw of 10 degrees
	 * lowers gyroSpin by 1.5.
	 */
	private final void gyroSpeed(int speed) {
		// set gyro response speed
		switch (speed) {
			case 0:
				gyroSpeed=0.05f;
				break;
			case 1:
				gyroSpeed=0.1f;
				break;
			case 2:
				gyroSpeed=0.15f;
				break;
			case 3:
				gyroSpeed=0.2f;
				break;
			case 4:
				gyroSpeed=0.25f;
				break;
		}
	}
	
	
	/**
	 * The value is pushed into plasmaLayer immediately when it changes, and in create once the
	 * layer exists.
	 */
	private final void plasmaSpeed(int speed) {
		// set plasma animation speed
		switch (speed) {
			case 0:
				plasmaSpeed=0.001f;
				break;
			case 1:
				plasmaSpeed=0.0015f;
				break;
			case 2:
				plasmaSpeed=0.002f;
				break;
			case 3:
				plasmaSpeed=0.003f;
				break;
			case 4:
				plasmaSpeed=0.004f;
				break;
		}
	}
	
	/**
	 * Order matters: preferences are read first to set the texture indices, textures are loaded
	 * before the materials that reference them, and the indices are then reset to -1 so the first
	 * render does not reload them.
	 */
	@Override
	public final void create() {
		// A screen wider or taller than 1000 pixels counts as fast unless the device reports at
		// least two CPUs and a maximum frequency above 1,200,000.
		if ((Gdx.graphics.getWidth()>1000)||(Gdx.graphics.getHeight()>1000)) {
			fast = true;
			if ((WallpaperListener.cpuCount>=2)&&(WallpaperListener.cpuMaxFreq>1200*1000)) {
				fast = false;
			}
		} else fast = false;
		
		
		// Scales by screen density, for example density 2.0 gives scaleX and scaleY of 26.
		scale = Gdx.graphics.getDensity();
		scaleX = scale * 13.0f;
		scaleY = scale * 13.0f;
		

		// Model batch with a custom sorter that decides the draw order of the queued renderables.
		modelBatch = new ModelBatch(new BatchSorter());
		// environment
		sceneEnvironment = new Environment();
		// Start pose only; render overwrites position and direction every frame.
		camera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		camera.position.set(10.0f, 10.0f, 320.0f);
		camera.lookAt(0, 0, 0);
		camera.near = 0.1f;
		camera.far = 50000.0f;
		camera.update();
		// A null key makes the listener load every preference at once.
		onSharedPreferenceChanged(prefs, null);

		Gdx.input.setInputProcessor(this);
		// Portrait screens get a wider 87 degree field of view, landscape screens 67.
		if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()) {
			this.camera.fieldOfView = 87.0f;
		} else this.camera.fieldOfView = 67.0f;

		this.mode = 0;
		zoomX = 1;
		zoomY = 1;
		// Both native orientations use the same table: rotation 0 sets both flip signs to -1, 180
		// sets both to +1, 90 sets X to -1 and Y to +1, and 270 the reverse; only 0 and 180 keep
		// flipX true, and any other rotation leaves the previous values.
		Input.Orientation orientation = Gdx.input.getNativeOrientation();
		int rotation = Gdx.input.getRotation();
		if (orientation == Input.Orientation.Portrait) {
			if (rotation == 0) {
				flipX = true;
				flipScaleX = -1.0f;
				flipScaleY = -1.0f;
			} else if (rotation == 180) {
				flipX = true;
				flipScaleX = 1.0f;
				flipScaleY = 1.0f;
			} else if (rotation == 90) {	
				flipX = false;
				flipScaleX = -1.0f;
				flipScaleY = 1.0f;
			} else if (rotation == 270) {	
				flipX = false;
				flipScaleX = 1.0f;
				flipScaleY = -1.0f;
			}
		} else if (orientation == Input.Orientation.Landscape) {
			
			if (rotation == 0) {
				flipX = true;
				flipScaleX = -1.0f;
				flipScaleY = -1.0f;
			} else if (rotation == 180) {
				flipX = true;
				flipScaleX = 1.0f;
				flipScaleY = 1.0f;
			} else if (rotation == 90) {	
				flipX = false;
				flipScaleX = -1.0f;
				flipScaleY = 1.0f;
			} else if (rotation == 270) {	
				flipX = false;
				flipScaleX = 1.0f;
				flipScaleY = -1.0f;
			}
		}

		// Lets libGDX shaders ignore uniforms that a program does not declare instead of throwing.
		ShaderProgram.pedantic = false;

		// One Renderable carries the shared environment into each layer's init.
		Renderable context = new Renderable();

		context.environment = sceneEnvironment;

		holeLayer = new ModelLayer(context);
		holeLayer.init();

		skyLayer = new BackgroundLayer(context);		
		skyLayer.init();

		plasmaLayer = new PlasmaLayer(context);
		plasmaLayer.init();
		plasmaLayer.setSpeed(plasmaSpeed);

		// Uses the indices just set by the preference load; afterwards -1 marks that no reload is
		// pending.
		loadTextureFiles(galaxy1Index, galaxy2Index, backIndex);
		this.galaxy1Index = -1;
		this.galaxy2Index = -1;
		this.backIndex = -1;

		// Held false while the model and materials are built, so render does not touch half-made
		// objects.
		ready = false;

		// Parses the binary UBJSON model stream into model data before building the Model.
		ModelData sceneData = new G3dModelLoader(new UBJsonReader()).parseModel(WallpaperListener.openModelStream());

		sceneModel = new Model(sceneData, new SceneProvider());
		
		// Each material holds one diffuse texture; later reloads replace that attribute in place.
		this.backMaterial = new Material("back");
		backMaterial.set(TextureAttribute.createDiffuse(backTexture));

		this.haloMaterial = new Material("halo");
		this.haloMaterial.set(TextureAttribute.createDiffuse(galaxyTexture));
		// Source-alpha and one blending is additive, so halo texels brighten what is behind them.
		haloMaterial.set(new com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE));

		this.halo2Material = new Material("halo2");
		this.halo2Material.set(TextureAttribute.createDiffuse(galaxyTexture2));
		halo2Material.set(new com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE));

		this.blackHoleMaterial = new Material("blackHole");
		this.blackHoleMaterial.set(TextureAttribute.createDiffuse(blackHoleTexture));
		
		// Each instance takes a single named node from the model; nodes.get(0).parts.get(0) is the
		// only part replaced.
		this.backObject = new ModelInstance(sceneModel, "_BACK2");
		this.backObject.nodes.get(0).parts.get(0).material = this.backMaterial;

		this.holeObject = new ModelInstance(sceneModel, "HOLE");
		this.holeObject.nodes.get(0).parts.get(0).material = this.blackHoleMaterial;

		this.shineObject = new ModelInstance(sceneModel, "SHINE");
		this.shineObject.nodes.get(0).parts.get(0).material = this.halo2Material;

		// Two instances share the TorusMaster_005 node with different materials. halo2Object and
		// shineObject share halo2Material, so a galaxy2 change retextures both.
		this.halo2Object = new ModelInstance(sceneModel, "TorusMaster_005");
		this.halo2Object.nodes.get(0).parts.get(0).material = this.halo2Material;

		// Second instance of the same torus node, using the first galaxy texture.
		this.haloObject = new ModelInstance(sceneModel, "TorusMaster_005");
		this.haloObject.nodes.get(0).parts.get(0).material = this.haloMaterial;
		// mirror the second torus
		Matrix4 transform = this.haloObject.transform;
		// Negating the three diagonal entries flips the sign of each axis, so with an identity
		// start this torus is the point reflection of halo2Object; render never resets this
		// transform, so the flip persists.
		transform.val[0] = -transform.val[0];
		transform.val[5] = -transform.val[5];
		transform.val[10] = -transform.val[10];
		
		// Ready is raised here and again after the particle setup; render and this setup share one
		// thread, so both assignments leave it true.
		ready = true;

		// Particle shader sources come from two gzip streams given by the loader, read as text.
		com.badlogic.gdx.graphics.g3d.particles.ParticleShader.Config shaderConfig = new com.badlogic.gdx.graphics.g3d.particles.ParticleShader.Config();
		shaderConfig.vertexShader = WallpaperListener.readText(WallpaperListener.openGzipStream(18));
		shaderConfig.fragmentShader = WallpaperListener.readText(WallpaperListener.openGzipStream(17));
		this.billboardBatch = new BillboardBatch(com.badlogic.gdx.graphics.g3d.particles.ParticleShader.AlignMode.Screen, shaderConfig);
		this.billboardBatch.setTexture(this.particleTexture);
		this.billboardBatch.setCamera(camera);
		
		// Emits 10 to 40 particles per emission with at most 250 alive, each living up to 9500,
		// the millisecond life that libGDX emitters use.
		com.badlogic.gdx.graphics.g3d.particles.emitters.RegularEmitter emitterSettings = new com.badlogic.gdx.graphics.g3d.particles.emitters.RegularEmitter();
		emitterSettings.minParticleCount = 0;
		emitterSettings.maxParticleCount = 250;
		emitterSettings.emissionValue.setLow(10.0f);
		emitterSettings.emissionValue.setHigh(40.0f);
		emitterSettings.lifeValue.setLow(0.0f);
		emitterSettings.lifeValue.setHigh(9500.0f);
		
		// Spawns on the edges of a 1500-unit ellipsoid on both sides, so stars sit on a large
		// shell around the scene.
		com.badlogic.gdx.graphics.g3d.particles.values.EllipseSpawnShapeValue billboardScale = new com.badlogic.gdx.graphics.g3d.particles.values.EllipseSpawnShapeValue();
		billboardScale.spawnWidthValue.setHigh(1500.0f);
		billboardScale.spawnHeightValue.setHigh(1500.0f);
		billboardScale.spawnDepthValue.setHigh(1500.0f);
		billboardScale.setEdges(true);
		billboardScale.setSide(com.badlogic.gdx.graphics.g3d.particles.values.PrimitiveSpawnShapeValue.SpawnSide.both);
		
		com.badlogic.gdx.graphics.g3d.particles.influencers.SpawnInfluencer spawnShape = new com.badlogic.gdx.graphics.g3d.particles.influencers.SpawnInfluencer(billboardScale);
		
		// Timeline and scaling pair up point by point: particles grow over the first 5 percent of
		// life, hold until 90 percent, then shrink to half by the end.
		com.badlogic.gdx.graphics.g3d.particles.influencers.ScaleInfluencer spriteScaleCurve = new com.badlogic.gdx.graphics.g3d.particles.influencers.ScaleInfluencer();
		spriteScaleCurve.value.setHigh(1.0f);
		spriteScaleCurve.value.setLow(0.5f);
		spriteScaleCurve.value.timeline = new float[] {
				0.0f, 0.05f, 0.9f, 1.0f
		};
		spriteScaleCurve.value.setScaling(new float[] {
				0.0f, 1.0f, 1.0f, 0.5f
		});

		// Colour moves through the listed RGBA points along the timeline, while alpha fades in
		// over the first 5 percent and out after 95 percent.
		com.badlogic.gdx.graphics.g3d.particles.influencers.ColorInfluencer.Single colorSettings = new com.badlogic.gdx.graphics.g3d.particles.influencers.ColorInfluencer.Single();
		colorSettings.colorValue.timeline = new float[] {
				0.0f, 0.05f, 0.9f, 1.0f
		};
		colorSettings.colorValue.setColors(new float[] {
				0.0f, 0.0f, 0.0f, 1.0f,
				1.0f, 1.0f, 1.0f, 1.0f,
				1.0f, 0.0f, 0.5f, 1.0f
		});
		
		colorSettings.alphaValue.timeline = new float[] {
				0.0f, 0.05f, 0.95f, 1.0f
		};
		colorSettings.alphaValue.setScaling(new float[] {
				0.0f, 1.0f, 1.0f, 0.0f
		});

		// Centripetal acceleration with strength drawn from 0 to a high range of -20 to -40 is the
		// only velocity modifier on the stars.
		com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsInfluencer billboardRot = new com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsInfluencer();
		
		com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsModifier.CentripetalAcceleration gravity = new com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsModifier.CentripetalAcceleration();
		
		gravity.strengthValue.setHigh(-20f, -40f);
		gravity.strengthValue.setLow(0f, 0f);        
		billboardRot.velocities.add(gravity);
		
		// The controller ties emitter, billboard renderer, region, spawn, scale, colour and
		// dynamics together; init then start must run before render updates it.
		this.starParticles = new com.badlogic.gdx.graphics.g3d.particles.ParticleController("Billboard", emitterSettings, new com.badlogic.gdx.graphics.g3d.particles.renderers.BillboardRenderer(this.billboardBatch), new com.badlogic.gdx.graphics.g3d.particles.influencers.RegionInfluencer.Single(this.particleTexture), spawnShape, spriteScaleCurve, colorSettings, billboardRot);
		this.starParticles.init();
		this.starParticles.start();
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		
		ready = true;
	}

	/**
	 * Before create finishes, ready is false and resize does nothing, since create sets the same
	 * camera and flip values itself.
	 */
	@Override
	public final void resize(int width, int height) {
		if (ready) {
			this.camera.viewportHeight = height;
			this.camera.viewportWidth = width;
			this.mode = 0;
			zoomX = 1;
			zoomY = 1;
			if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()) {
				this.camera.fieldOfView = 87.0f;
			} else this.camera.fieldOfView = 67.0f;

			Input.Orientation orientation = Gdx.input.getNativeOrientation();
			int rotation = Gdx.input.getRotation();
			if (orientation == Input.Orientation.Portrait) {
				if (rotation == 0) {
					flipX = true;
					flipScaleX = -1.0f;
					flipScaleY = -1.0f;
				} else if (rotation == 180) {
					flipX = true;
					flipScaleX = 1.0f;
					flipScaleY = 1.0f;
				} else if (rotation == 90) {
					flipX = false;
					flipScaleX = -1.0f;
					flipScaleY = 1.0f;
				} else if (rotation == 270) {
					flipX = false;
					flipScaleX = 1.0f;
					flipScaleY = -1.0f;
				}
			} else if (orientation == Input.Orientation.Landscape) {
				if (rotation == 0) {
					flipX = true;
					flipScaleX = -1.0f;
					flipScaleY = -1.0f;
				} else if (rotation == 180) {
					flipX = true;
					flipScaleX = 1.0f;
					flipScaleY = 1.0f;
				} else if (rotation == 90) {
					flipX = false;
					flipScaleX = -1.0f;
					flipScaleY = 1.0f;
				} else if (rotation == 270) {
					flipX = false;
					flipScaleX = 1.0f;
					flipScaleY = -1.0f;
				}
			}
		}
	}

	/**
	 * Only records the touch point; returning false leaves the event unhandled.
	 */
	@Override
	public final boolean touchDown(int x, int y, int pointer, int button) {
		if (ready) {
			// store starting point
			touchx = x;
			touchy = y;
		}
		return false;

	}

	/**
	 * Frame order: advance time, work out the gyro spins, place the camera, update stars, queue
	 * every model through modelBatch, end the batch, then apply any pending texture reload.
	 */
	@Override
	public final void render() {
		if (ready) {
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			
			// The floor of 0.0001 avoids a zero step, and any delta above 0.1 seconds becomes 0,
			// so after a stall the orbit pauses for one frame instead of jumping.
			deltaTime = Math.max(Gdx.graphics.getDeltaTime(), 0.0001f);			
			if (deltaTime>0.1f) deltaTime =0.0f;

			// Adds 0.02 degrees per frame, not per second, so at 60 frames per second the
			// background turns 1.2 degrees a second.
			accumSpeed +=0.02f;
			// make it 360 degrees
			if (accumSpeed>360.0f) accumSpeed -= 360.0f;

			// Example: at 0.02 radians per second and a delta of 0.016, cameraMove gains 0.00032
			// per frame.
			cameraMove +=(deltaTime*cameraSpeed);
			// wrap at 2*PI
			if (cameraMove>MathUtils.PI2) cameraMove -= MathUtils.PI2;

			// Only runs with the gyro enabled and a rotation vector present; otherwise gyroSpin
			// and gyroRoll keep their last values.
			if (this.gyroEnabled && Gdx.input.isPeripheralAvailable(Input.Peripheral.RotationVector)) {
				Gdx.input.getRotationMatrix(tmpMatrix.val); Quaternion quat = tmpMatrix.getRotation(tmpQuaternion);
				// Zero means no gimbal pole; 1 or -1 picks the fixed yaw of ±90 degrees.
				int pole = quat.getGimbalPole();
				// When the quaternion is not at a pole, yaw comes from asin of its components. At
				// a pole it is ±90 degrees.
				gyroYaw = (pole == 0
						? (float) Math.asin(MathUtils.clamp((quat.w * quat.x - quat.z * quat.y) * 2.0f, -1f, 1f))
						: pole * MathUtils.PI * 0.5f) * MathUtils.radiansToDegrees;
				// Tilts below 0.01 degrees count as zero and add nothing to the spin.
				if (Math.abs(gyroYaw)<0.01f) {
					gyroYaw = 0;
				} else {
					// Spin builds up from yaw and then loses 1 percent each frame; example: yaw 10
					// at gyroSpeed 0.15 takes a spin of 0 to -1.5, then -1.485 after the decay.
					gyroSpin = gyroSpin - gyroYaw*gyroSpeed;
				}
				if (Math.abs(gyroSpin)<0.01f) {
					gyroSpin = 0;
				} else {
					gyroSpin = gyroSpin*0.99f;
				}
				// At a gimbal pole pitch is 0, so gyroRoll only decays on that frame.
				gyroPitch = (quat.getGimbalPole() == 0
						? MathUtils.atan2((quat.y * quat.w + quat.x * quat.z) * 2.0f,
						1.0f - (quat.y * quat.y + quat.x * quat.x) * 2.0f) : 0.0f) * MathUtils.radiansToDegrees;
				if (Math.abs(gyroPitch)<0.01f) {
					gyroPitch = 0;
				} else {
					gyroRoll = gyroRoll - gyroPitch*gyroSpeed;
				}
				if (Math.abs(gyroRoll)<0.01f) {
					gyroRoll = 0;
				} else {
					gyroRoll = gyroRoll*0.99f;
				}
			}

			// Spiral path: example, cameraMove 0 gives xx 0, yy 1 and zz 0, so the camera sits at
			// (0, 200, 350); zz runs four times faster and adds the sway.
			float xx = (float)Math.sin(cameraMove);
			float yy = (float)Math.cos(cameraMove);
			float zz = (float)Math.sin(cameraMove*4.0f);
			
			float orbitY = (xx*200.0f)+(yy*200.0f);
			Vector3 position = camera.position;
			float swayXZ = 50.0f*zz;
			float swayY = zz*200.0f;
			// spiral camera
			position.set(xx*350.0f + swayXZ, orbitY + swayY, yy*350.0f - swayXZ);

			// Pivot is the camera position mirrored through the origin, so the gyro rotations
			// swing the camera about that point.
			pivot.set(this.camera.position).scl(-1.0f);

			// flipX swaps which spin turns about the up axis and which about the side axis;
			// flipScaleX and flipScaleY set their signs for the current screen rotation.
			if (flipX) {
				if (gyroRoll!=0) camera.rotateAround(this.pivot, camera.up, gyroRoll*flipScaleY);
				sideAxis.set(camera.up).crs(camera.direction).nor();
				
				if (gyroSpin!=0) camera.rotateAround(this.pivot, sideAxis, gyroSpin*flipScaleX);

			} else {
				if (gyroSpin!=0) camera.rotateAround(this.pivot, camera.up, gyroSpin*flipScaleX);
				sideAxis.set(camera.up).crs(camera.direction).nor();				
				if (gyroRoll!=0) camera.rotateAround(this.pivot, sideAxis, gyroRoll*flipScaleY);
			}

			// Looks towards the mirrored position shifted by the sway; at cameraMove 0 the target
			// is (0, 0, -350).
			camera.lookAt(-camera.position.x + swayY, -camera.position.y + orbitY, -camera.position.z - swayY);
			
			camera.update();
			
			// Stars are updated inside begin and end of the billboard batch so their quads are
			// ready when the model batch draws it below.
			if (starsBox) {
				billboardBatch.begin();

				// Update the particle effect
				this.starParticles.emitter.update();
				for (com.badlogic.gdx.graphics.g3d.particles.influencers.Influencer influencer : this.starParticles.influencers)
					influencer.update();

				if (this.starParticles.particles.size > 0)
					this.starParticles.renderer.update();
				billboardBatch.end();
			}
			// Everything drawn here is queued with this frame's camera and sorted by BatchSorter.
			this.modelBatch.begin(this.camera);

			// setToRotation rebuilds the whole transform each frame from the accumulated angle in
			// degrees.
			this.backObject.transform.setToRotation(Vector3.Y, accumSpeed);
			
			modelBatch.render(this.backObject, skyLayer);
			
			// billboard the hole towards the camera
			float holeTransform[] = this.holeObject.transform.val;
			
			Vector3 toCamera = new Vector3();
			Vector3 side = new Vector3();
			Vector3 up = new Vector3();
			
			// toCamera is the camera position minus matrix entries 3, 7 and 11, normalized, and
			// side is camera up crossed with it.
			toCamera.set(camera.position).sub(holeTransform[3], holeTransform[7], holeTransform[11]);
			toCamera.nor();
			side.set(camera.up).crs(toCamera);
			
			up.set(camera.up);
			
			// The three rotation columns become side, up and toCamera so the hole's local Z axis
			// follows the camera; the translation entries are left as they were.
			holeTransform[0] = side.x; holeTransform[1] = side.y; holeTransform[2] = side.z;
			holeTransform[4] = up.x; holeTransform[5] = up.y; holeTransform[6] = up.z;
			holeTransform[8] = toCamera.x; holeTransform[9] = toCamera.y; holeTransform[10] = toCamera.z;
			
			this.modelBatch.render(this.holeObject, holeLayer);

			// The star billboards are queued only when the stars setting is on, matching the
			// update above.
			if (this.starsBox) {
				this.modelBatch.render(this.billboardBatch);
			}
			this.modelBatch.render(this.halo2Object, plasmaLayer);
			
			this.modelBatch.render(this.haloObject, plasmaLayer);
			// The shine copies the hole's new transform, so it faces the camera together with the
			// hole.
			this.shineObject.transform.set(this.holeObject.transform.val); 
			
			this.modelBatch.render(this.shineObject, plasmaLayer);

			this.modelBatch.end();
			// Runs after end so materials change only once the batch has drawn this frame.
			if (this.reloadGalaxies) {
				loadTextureFiles(this.galaxy1Index, this.galaxy2Index, this.backIndex);

				// Only slots with an index of zero or more got a new texture, so only their
				// materials get a new diffuse attribute.
				if (this.galaxy1Index >= 0) {
					this.haloMaterial.set(TextureAttribute.createDiffuse(this.galaxyTexture));
				}
				
				if (this.galaxy2Index >= 0) {
					this.halo2Material.set(TextureAttribute.createDiffuse(this.galaxyTexture2));
				}

				if (this.backIndex >= 0) {
					this.backMaterial.set(TextureAttribute.createDiffuse(this.backTexture));
				}
				// Resetting to -1 clears the pending state so the next flagged reload loads only
				// the slots that changed since.
				this.galaxy1Index = -1;
				this.galaxy2Index = -1;
				this.backIndex = -1;
				this.reloadGalaxies = false;

			}
			
		}
	}

	/**
	 * Besides refreshing the frame rate, pause is where random galaxy and background picks happen.
	 */
	@Override
	public final void pause() {
		// Held false while preferences are edited and committed.
		ready = false;

		WallpaperListener.setFrameRate(targetFPS);
		// pick random galaxies / background when the interval has passed
		if ((randomBack||randomGalaxy1||randomGalaxy2)&&(System.currentTimeMillis()>=(lastCheck+this.randomCount))) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			int number = 0;			
			lastCheck = System.currentTimeMillis();
			if (randomGalaxy1) { 
				while (true) {
					// MathUtils.random(14) returns 0 to 14 inclusive; the loop retries until the
					// pick differs from the previous one, so the galaxy always changes.
					number = MathUtils.random(14);
					if (this.galaxy1Rand!=number) {
						prefsEditor.putString("galaxy1_pref", String.valueOf(number));
						this.galaxy1Rand = number;
						break;
					}				
				}
			}
			if (randomGalaxy2) {
				while (true) {
					number = MathUtils.random(14);
					if (this.galaxy2Rand!=number) {
						prefsEditor.putString("galaxy2_pref", String.valueOf(number));	
						this.galaxy2Rand = number;
						break;
					}				
				}				
			}
			if (randomBack) {
				while (true) {
					number = MathUtils.random(2);
					if (this.backRand!=number) {
						prefsEditor.putString("back_pref", String.valueOf(number));	
						this.backRand = number;						
						break;
					}				
				}				
			}
			// Committed keys reach onSharedPreferenceChanged through the registered listener,
			// which sets the new indices and raises reloadGalaxies for the next render.
			prefsEditor.commit();			
		}

		// pauseStatus is set to -1 after ready comes back on.
		ready = true;

		this.pauseStatus = -1;	

	}

	/**
	 * The whole teardown sits in one try, so an exception at any step stops the remaining steps
	 * silently.
	 */
	@Override
	public final void dispose() {
		ready = false;
		// The listener is removed first so no preference change arrives during teardown.
		try {
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			prefs = null;
			((DecodedImageData)galaxyTexture.getTextureData()).release();
			((DecodedImageData)galaxyTexture2.getTextureData()).release();
			((DecodedImageData)backTexture.getTextureData()).release();
			((DecodedImageData)blackHoleTexture.getTextureData()).release();

			particleTexture.dispose();
			galaxyTexture.dispose();
			galaxyTexture2.dispose();
			backTexture.dispose();
			blackHoleTexture.dispose();

			galaxyTexture = null;
			galaxyTexture2 = null;
			backTexture = null;
			blackHoleTexture = null;
			particleTexture = null;
			this.billboardBatch = null;
			modelBatch.dispose();
			sceneModel.dispose();

			skyLayer.dispose();
			holeLayer.dispose();
			plasmaLayer.dispose();

		} catch (Exception ex) {
		}
	}

	/**
	 * A non-null key updates only that setting; a null key, as create passes, loads all of them.
	 */
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (key != null) {
			
				// An empty battery value falls back to "20" on fast devices and "1" otherwise;
				// both pass to calculateFPS, where either gives 60.
				if (key.equalsIgnoreCase("battery_pref")) {
					String batteryString = "";
					batteryString = prefs.getString(key, "");
					if (batteryString=="") {
						if (fast) batteryString = "20";
						else batteryString = "1";
					}
					batteryLimit = new Long(batteryString).longValue();
					this.calculateFPS(this.batteryLimit);
				} else
				if (key.equalsIgnoreCase("stars_box_pref")) {
					// The stars flag is read on every frame, so the change takes effect on the
					// next render.
					starsBox = prefs.getBoolean("stars_box_pref", true);
				} else
				if (key.equalsIgnoreCase("galaxy1_rand_pref")) {
					randomGalaxy1 = prefs.getBoolean(key, false);
					lastCheck = System.currentTimeMillis();
				} else
				if (key.equalsIgnoreCase("galaxy2_rand_pref")) {
					randomGalaxy2 = prefs.getBoolean(key, false);
					lastCheck = System.currentTimeMillis();
				} else
				if (key.equalsIgnoreCase("back_rand_pref")) {
					randomBack = prefs.getBoolean(key, false);
					lastCheck = System.currentTimeMillis();
				} else
				if (key.equalsIgnoreCase("random_count_pref")) {
					// Seconds in the preference become milliseconds, and the random timer
					// restarts.
					String wCount = prefs.getString("random_count_pref", "1800");
					randomCount = Integer.parseInt(wCount) * 1000;
					lastCheck = System.currentTimeMillis();
				} else
				if (key.equalsIgnoreCase("scenes_pref")) {
					// Scene presets write camera and gyro speed plus galaxy and background
					// choices; the commit feeds each changed key back into this listener, which
					// sets the matching index.
					String scene = prefs.getString("scenes_pref", "0");	
					
					// change to defaults
					SharedPreferences.Editor prefsEditor = this.prefs.edit();
					prefsEditor.putString("cameraSpeed_pref", "2");
					prefsEditor.putString("gyroSpeed_pref", "2");
					
					// Example: scene 2 writes galaxy choices 2 and 2 and background 1, which the
					// nested listener calls turn into indices 6, 6 and 22.
					int sceneNumber = Integer.parseInt(scene);
					switch (sceneNumber) {
						
						case 0:
							prefsEditor.putString("galaxy1_pref", "0");
							prefsEditor.putString("galaxy2_pref", "3");
							prefsEditor.putString("back_pref", "0");
						break;
					
						case 1:
							prefsEditor.putString("galaxy1_pref", "1");
							prefsEditor.putString("galaxy2_pref", "1");
							prefsEditor.putString("back_pref", "0");
						break;
						
						case 2:
							prefsEditor.putString("galaxy1_pref", "2");
							prefsEditor.putString("galaxy2_pref", "2");
							prefsEditor.putString("back_pref", "1");
							break;
					
						case 3:
							prefsEditor.putString("galaxy1_pref", "3");
							prefsEditor.putString("galaxy2_pref", "6");
							prefsEditor.putString("back_pref", "0");
							break;
							
						case 4:
							prefsEditor.putString("galaxy1_pref", "4");
							prefsEditor.putString("galaxy2_pref", "4");
							prefsEditor.putString("back_pref", "0");
						break;
						
						case 5:
							prefsEditor.putString("galaxy1_pref", "5");
							prefsEditor.putString("galaxy2_pref", "5");
							prefsEditor.putString("back_pref", "2");
						break;
						
						case 6:
							prefsEditor.putString("galaxy1_pref", "6");
							prefsEditor.putString("galaxy2_pref", "6");
							prefsEditor.putString("back_pref", "0");
						break;
					
						case 7:
							prefsEditor.putString("galaxy1_pref", "7");
							prefsEditor.putString("galaxy2_pref", "7");
							prefsEditor.putString("back_pref", "0");
						break;
					
						case 8:
							prefsEditor.putString("galaxy1_pref", "8");
							prefsEditor.putString("galaxy2_pref", "9");
							prefsEditor.putString("back_pref", "2");
						break;
					
						case 9:
							prefsEditor.putString("galaxy1_pref", "12");
							prefsEditor.putString("galaxy2_pref", "12");
							prefsEditor.putString("back_pref", "0");
						break;
					
						case 10:
							prefsEditor.putString("galaxy1_pref", "13");
							prefsEditor.putString("galaxy2_pref", "13");
							prefsEditor.putString("back_pref", "0");
							break;
					
						case 11:
							prefsEditor.putString("galaxy1_pref", "14");
							prefsEditor.putString("galaxy2_pref", "14");
							prefsEditor.putString("back_pref", "0");
							break;							
						
						case 12:
							prefsEditor.putString("galaxy1_pref", "11");
							prefsEditor.putString("galaxy2_pref", "11");
							prefsEditor.putString("back_pref", "0");
							break;							
						
						case 13:
							prefsEditor.putString("galaxy1_pref", "10");
							prefsEditor.putString("galaxy2_pref", "10");
							prefsEditor.putString("back_pref", "0");
							break;
							
						case 14:
							prefsEditor.putString("galaxy1_pref", "8");
							prefsEditor.putString("galaxy2_pref", "8");
							prefsEditor.putString("back_pref", "0");
							break;
					}
					prefsEditor.commit();
					
					// Raises the reload even when the preset matched the current values, so the
					// next render may reload nothing if the indices stayed at -1.
					this.reloadGalaxies = true;
				} else
				if (key.equalsIgnoreCase("back_pref")) {
					// The background index changes through background(), and render loads the
					// texture after its next frame.
					String string = prefs.getString("back_pref", "0");
					int type = Integer.parseInt(string);
					this.background(type);		
					this.reloadGalaxies = true;

				} else if (key.equalsIgnoreCase("galaxy1_pref")) {
					String string = prefs.getString("galaxy1_pref", "0");
					int type = Integer.parseInt(string);	
					this.galaxy1(type);
					this.reloadGalaxies = true;
				} else if (key.equalsIgnoreCase("galaxy2_pref")) {
					String string = prefs.getString("galaxy2_pref", "7");
					int type = Integer.parseInt(string);
					this.galaxy2(type);
					this.reloadGalaxies = true;
				} else if (key.equalsIgnoreCase("plasmaSpeed_pref")) {
					String string = prefs.getString("plasmaSpeed_pref", "2");
					int type = Integer.parseInt(string);
					this.plasmaSpeed(type);
					// The layer is null before create builds it, in which case only the field is
					// updated.
					if (this.plasmaLayer!=null) this.plasmaLayer.setSpeed(plasmaSpeed);
				} else if (key.equalsIgnoreCase("cameraSpeed_pref")) {
					String string = prefs.getString("cameraSpeed_pref", "2");
					int type = Integer.parseInt(string);
					this.cameraSpeed(type);
				} else if (key.equalsIgnoreCase("gyroSpeed_pref")) {
					String string = prefs.getString("gyroSpeed_pref", "2");
					int type = Integer.parseInt(string);
					this.gyroSpeed(type);
				} else
				if (key.equalsIgnoreCase("gyro_pref")) {
					// Resumes or pauses the Android input backend so its sensors follow the
					// setting.
					this.gyroEnabled = prefs.getBoolean("gyro_pref", true);
					if (gyroEnabled) {
						((com.badlogic.gdx.backends.android.AndroidInput)Gdx.input).onResume();
					} else {
						((com.badlogic.gdx.backends.android.AndroidInput)Gdx.input).onPause();
					}
				}
		} else {
			// initial load of all preferences
			this.randomGalaxy1 = prefs.getBoolean("galaxy1_rand_pref", false);
			this.randomGalaxy2 = prefs.getBoolean("galaxy2_rand_pref", false);
			this.randomBack = prefs.getBoolean("back_rand_pref", false);
			String wCount = prefs.getString("random_count_pref", "1800");
			randomCount = Integer.parseInt(wCount) * 1000;
			lastCheck = System.currentTimeMillis();
			
			// Applies every setting directly; texture loading is left to create, which calls
			// loadTextureFiles right after this.
			this.gyroEnabled = prefs.getBoolean("gyro_pref", true);
			this.starsBox = prefs.getBoolean("stars_box_pref", true);

			String str1 = prefs.getString("back_pref", "0");
			int type = Integer.parseInt(str1);		

			this.background(type);

			str1 = prefs.getString("galaxy1_pref", "0");
			type = Integer.parseInt(str1);

			this.galaxy1(type);

			str1 = prefs.getString("galaxy2_pref", "3");
			type = Integer.parseInt(str1);
	
			this.galaxy2(type);

			str1 = prefs.getString("cameraSpeed_pref", "2");
			type = Integer.parseInt(str1);
			this.cameraSpeed(type);		
						
			str1 = prefs.getString("gyroSpeed_pref", "2");
			type = Integer.parseInt(str1);
			this.gyroSpeed(type);		

			
			str1 = prefs.getString("plasmaSpeed_pref", "2");
			type = Integer.parseInt(str1);
			
			this.plasmaSpeed(type);
			
			// Resumes input only when the rotation vector is not yet reported as available.
			if (gyroEnabled) {
				if (!Gdx.input.isPeripheralAvailable(Input.Peripheral.RotationVector)) {
					((com.badlogic.gdx.backends.android.AndroidInput)Gdx.input).onResume();
					
				}
			} else {
				((com.badlogic.gdx.backends.android.AndroidInput)Gdx.input).onPause();
			}

			// Same empty-value fallback as the battery_pref branch, applied at startup.
			String batteryString = "";
			batteryString = prefs.getString("battery_pref", "");
			if (batteryString=="") {
				if (fast) batteryString = "20";
				else batteryString = "1";
			}
			batteryLimit = new Long(batteryString).longValue();
			this.calculateFPS(this.batteryLimit);
			
		}
	}

}
