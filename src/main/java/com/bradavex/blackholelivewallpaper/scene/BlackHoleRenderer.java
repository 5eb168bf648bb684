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
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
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
 * Live wallpaper scene that orbits a camera around a camera-facing black hole, with torus halos, a
 * rotating background and optional star particles. It listens to the preferences from construction
 * until dispose.
 */
public final class BlackHoleRenderer extends BaseWallpaperListener {
	/** Clamped frame delta time (in seconds) */
	private float random2D = 1.0f;
	private boolean ready = false;

	/** Large screen on a device without a fast multi-core CPU */
	private boolean fast = false;
	private long batteryLimit = 25;
	private int pauseStatus = 0x00;

	private SharedPreferences prefs;

	/** Camera perspective */
	private PerspectiveCamera camera2D;

	final Vector3 vec3Pool = new Vector3();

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

	private float targetFPS;

	private final Matrix4 tmpMatrix = new Matrix4();
	private final com.badlogic.gdx.math.Matrix3 tmpVector = new com.badlogic.gdx.math.Matrix3();
	Vector3 tmpVectorB = new Vector3();
	com.badlogic.gdx.math.collision.Sphere tmpCurve = new com.badlogic.gdx.math.collision.Sphere(new Vector3(), 2.0f);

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

	private boolean flipX = true;
	private float flipScaleX = 1.0f;
	private float flipScaleY = 1.0f;

	private boolean gyroEnabled = false;
	Quaternion tmpQuaternion = new Quaternion();

	final float cameraDistance = 15.0f;

	private Model sceneModel;

	private int galaxy1Index;
	private int galaxy2Index;
	private int backIndex;
	private float cameraSpeed = 0.2f;
	private float plasmaSpeed;
	private float gyroSpeed;

	private boolean randomGalaxy1;
	private boolean randomGalaxy2;
	private boolean randomBack;
	private boolean starsBox;
	private long lastCheck;
	private int randomCount;

	private int galaxy1Rand;
	private int galaxy2Rand;
	private int backRand;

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
	final Vector3 tmpVector3 = new Vector3();

	private BackgroundLayer skyLayer;
	private ModelLayer layer1;
	private PlasmaLayer depthLayerGroup;
	public ModelBatch sceneManager;
	public Environment sceneEnvironment;

	private Texture galaxyTexture = null;
	private Texture galaxyTexture2;
	private Texture backTexture = null;
	private Texture blackHoleTexture;
	private Texture particleTexture;

	private Material cubeNode;
	private Material galaxyNode;
	private Material galaxyNode2;
	private Material dimNode;

	private ModelInstance blackObject;
	private ModelInstance starObject;
	private ModelInstance nebulaObject2;
	private ModelInstance nebulaObject3;
	private ModelInstance minusObject;

	private BillboardBatch bbRenderer;
	private com.badlogic.gdx.graphics.g3d.particles.ParticleController billboard;

	private boolean reloadGalaxies = false;

	public BlackHoleRenderer(SharedPreferences prefs) {
		this.prefs = prefs;
		this.prefs.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Maps the preference value 0–14 to the asset index passed to loadTexture. A value outside
	 * that range keeps the previous index. galaxy2 uses the same table.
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
	
	private final void loadTextureFiles(int galaxy, int galaxyFront, int back) {
		// render and resize do nothing while ready is false, so no frame draws while textures are
		// being replaced.
		ready = false;
		if (galaxy >= 0) {
			if (galaxyTexture!=null) {
				// The old texture's data is released first. Any exception here is ignored, so the
				// replacement still loads.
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
		// The hole and particle textures load only once and are kept across galaxy or background
		// reloads.
		if (blackHoleTexture==null) {
			blackHoleTexture = WallpaperListener.loadTexture(16);
			blackHoleTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
			blackHoleTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		}

		if (particleTexture==null) {
			// load texture with memory compression settings
			particleTexture = WallpaperListener.loadTextureWithFormat(Pixmap.Format.RGBA4444);
			particleTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
			particleTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		}
		ready = true;
	}
	
	/**
	 * battery_pref maps to a frame rate: 40 gives 30, 30 gives 40, 25 gives 50. 1 or any other
	 * value keeps 60.
	 */
	private final void calculateFPS(long fps) {
		targetFPS = 60.0f;
		if (fps==40) {
			targetFPS = 30.0f;
			this.targetFPS = targetFPS;
		} else
		if (fps==30) {
			targetFPS = 40.0f;
			this.targetFPS = targetFPS;
		} else
		if (fps==25) {
			targetFPS = 50.0f;
			this.targetFPS = targetFPS;
		} else
		if (fps==1) {
			targetFPS = 60.0f;
		}

		WallpaperListener.setFrameRate(targetFPS);
	}
	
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
	 * Background preference 0–2 maps to an asset index; other values keep the previous index.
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
	 * Preference 0–4 maps to radians per second of orbit. Other values keep the current speed.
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
	
	@Override
	public final void create() {
		// fast is set only when either screen side exceeds 1000 px and the device lacks two or
		// more cores with a maximum frequency above 1200*1000. It picks the default battery_pref
		// value.
		if ((Gdx.graphics.getWidth()>1000)||(Gdx.graphics.getHeight()>1000)) {
			fast = true;
			if ((WallpaperListener.cpuCount>=2)&&(WallpaperListener.cpuMaxFreq>1200*1000)) {
				fast = false;
			}
		} else fast = false;
		
		
		scale = Gdx.graphics.getDensity();
		scaleX = scale * 13.0f;
		scaleY = scale * 13.0f;
		

		sceneManager = new ModelBatch(new BatchSorter());
		// environment
		sceneEnvironment = new Environment();
		camera2D = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		camera2D.position.set(10.0f, 10.0f, 320.0f);
		camera2D.lookAt(0, 0, 0);
		camera2D.near = 0.1f;
		camera2D.far = 50000.0f;
		camera2D.update();
		// The initial preference load runs before the layers exist. The plasma speed is therefore
		// pushed to its layer after that layer is built.
		onSharedPreferenceChanged(prefs, null);

		Gdx.input.setInputProcessor(this);
		// Field of view is 87 degrees when the screen is taller than wide, and 67 otherwise.
		if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()) {
			this.camera2D.fieldOfView = 87.0f;
		} else this.camera2D.fieldOfView = 67.0f;

		this.mode = 0;
		zoomX = 1;
		zoomY = 1;
		Input.Orientation rate = Gdx.input.getNativeOrientation();
		int rotation = Gdx.input.getRotation();
		// Rotation 0 makes both signs −1 and 180 makes both +1. 90 gives X −1 and Y +1; 270 gives
		// X +1 and Y −1. Portrait and landscape use the same table, and any other rotation value
		// keeps the previous settings.
		if (rate == Input.Orientation.Portrait) {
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
		} else if (rate == Input.Orientation.Landscape) {
			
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

		// With pedantic off, setting a uniform that a shader does not declare does not throw.
		ShaderProgram.pedantic = false;

		Renderable context = new Renderable();

		context.environment = sceneEnvironment;

		layer1 = new ModelLayer(context);
		layer1.init();

		skyLayer = new BackgroundLayer(context);		
		skyLayer.init();

		depthLayerGroup = new PlasmaLayer(context);
		depthLayerGroup.init();
		depthLayerGroup.setSpeed(plasmaSpeed);

		// loadTextureFiles sets ready to true when it finishes. The indices are reset to -1 and
		// ready is lowered again until the model and particles below are built.
		loadTextureFiles(galaxy1Index, galaxy2Index, backIndex);
		this.galaxy1Index = -1;
		this.galaxy2Index = -1;
		this.backIndex = -1;

		ready = false;

		ModelData sceneData = new G3dModelLoader(new UBJsonReader()).parseModel(WallpaperListener.openModelStream());

		sceneModel = new Model(sceneData, new SceneProvider());
		
		this.cubeNode = new Material("back");
		cubeNode.set(TextureAttribute.createDiffuse(backTexture));

		this.galaxyNode = new Material("halo");
		this.galaxyNode.set(TextureAttribute.createDiffuse(galaxyTexture));
		galaxyNode.set(new com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE));

		this.galaxyNode2 = new Material("halo2");
		this.galaxyNode2.set(TextureAttribute.createDiffuse(galaxyTexture2));
		galaxyNode2.set(new com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE));

		this.dimNode = new Material("blackHole");
		this.dimNode.set(TextureAttribute.createDiffuse(blackHoleTexture));
		
		// Each instance takes its material from the first part of its first node. The model must
		// contain these node ids with at least one part each.
		this.blackObject = new ModelInstance(sceneModel, "_BACK2");
		((NodePart)((Node)this.blackObject.nodes.get(0)).parts.get(0)).material = this.cubeNode;

		this.starObject = new ModelInstance(sceneModel, "HOLE");
		((NodePart)((Node)this.starObject.nodes.get(0)).parts.get(0)).material = this.dimNode;

		this.nebulaObject2 = new ModelInstance(sceneModel, "SHINE");
		((NodePart)((Node)this.nebulaObject2.nodes.get(0)).parts.get(0)).material = this.galaxyNode2;

		// Two instances share the TorusMaster_005 node with different materials. nebulaObject3 and
		// nebulaObject2 share galaxyNode2, so a galaxy2 change retextures both.
		this.nebulaObject3 = new ModelInstance(sceneModel, "TorusMaster_005");
		((NodePart)((Node)this.nebulaObject3.nodes.get(0)).parts.get(0)).material = this.galaxyNode2;

		this.minusObject = new ModelInstance(sceneModel, "TorusMaster_005");
		((NodePart)((Node)this.minusObject.nodes.get(0)).parts.get(0)).material = this.galaxyNode;
		// mirror the second torus
		Matrix4 transform = this.minusObject.transform;
		// Negating the three diagonal entries scales by −1 on every axis, which mirrors this torus
		// through its origin.
		transform.val[0] = -transform.val[0];
		transform.val[5] = -transform.val[5];
		transform.val[10] = -transform.val[10];
		
		ready = true;

		com.badlogic.gdx.graphics.g3d.particles.ParticleShader.Config shaderConfig = new com.badlogic.gdx.graphics.g3d.particles.ParticleShader.Config();
		shaderConfig.vertexShader = WallpaperListener.readText(WallpaperListener.openGzipStream(18));
		shaderConfig.fragmentShader = WallpaperListener.readText(WallpaperListener.openGzipStream(17));
		this.bbRenderer = new BillboardBatch(com.badlogic.gdx.graphics.g3d.particles.ParticleShader.AlignMode.Screen, shaderConfig);
		this.bbRenderer.setTexture(this.particleTexture);
		this.bbRenderer.setCamera(camera2D);
		
		com.badlogic.gdx.graphics.g3d.particles.emitters.RegularEmitter emitterSettings = new com.badlogic.gdx.graphics.g3d.particles.emitters.RegularEmitter();
		emitterSettings.minParticleCount = 0;
		emitterSettings.maxParticleCount = 250;
		emitterSettings.emissionValue.setLow(10.0f);
		emitterSettings.emissionValue.setHigh(40.0f);
		emitterSettings.lifeValue.setLow(0.0f);
		emitterSettings.lifeValue.setHigh(9500.0f);
		
		com.badlogic.gdx.graphics.g3d.particles.values.EllipseSpawnShapeValue billboardScale = new com.badlogic.gdx.graphics.g3d.particles.values.EllipseSpawnShapeValue();
		billboardScale.spawnWidthValue.setHigh(1500.0f);
		billboardScale.spawnHeightValue.setHigh(1500.0f);
		billboardScale.spawnDepthValue.setHigh(1500.0f);
		billboardScale.setEdges(true);
		billboardScale.setSide(com.badlogic.gdx.graphics.g3d.particles.values.PrimitiveSpawnShapeValue.SpawnSide.both);
		
		com.badlogic.gdx.graphics.g3d.particles.influencers.SpawnInfluencer spawnShape = new com.badlogic.gdx.graphics.g3d.particles.influencers.SpawnInfluencer(billboardScale);
		
		com.badlogic.gdx.graphics.g3d.particles.influencers.ScaleInfluencer spriteScaleCurve = new com.badlogic.gdx.graphics.g3d.particles.influencers.ScaleInfluencer();
		spriteScaleCurve.value.setHigh(1.0f);
		spriteScaleCurve.value.setLow(0.5f);
		spriteScaleCurve.value.timeline = new float[] {
				0.0f, 0.05f, 0.9f, 1.0f
		};
		spriteScaleCurve.value.setScaling(new float[] {
				0.0f, 1.0f, 1.0f, 0.5f
		});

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

		com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsInfluencer billboardRot = new com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsInfluencer();
		
		com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsModifier.CentripetalAcceleration gravity = new com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsModifier.CentripetalAcceleration();
		
		gravity.strengthValue.setHigh(-20f, -40f);
		gravity.strengthValue.setLow(0f, 0f);        
		billboardRot.velocities.add(gravity);
		
		this.billboard = new com.badlogic.gdx.graphics.g3d.particles.ParticleController("Billboard", emitterSettings, new com.badlogic.gdx.graphics.g3d.particles.renderers.BillboardRenderer(this.bbRenderer), new com.badlogic.gdx.graphics.g3d.particles.influencers.RegionInfluencer.Single(this.particleTexture), spawnShape, spriteScaleCurve, colorSettings, billboardRot);
		this.billboard.init();
		this.billboard.start();
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		
		ready = true;
	}

	@Override
	public final void resize(int width, int height) {
		// Resize events are ignored while not ready. They only set the viewport size, field of
		// view and flip signs; the camera itself is updated each frame in render.
		if (ready) {
			this.camera2D.viewportHeight = height;
			this.camera2D.viewportWidth = width;
			this.mode = 0;
			zoomX = 1;
			zoomY = 1;
			if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()) {
				this.camera2D.fieldOfView = 87.0f;
			} else this.camera2D.fieldOfView = 67.0f;

			Input.Orientation rate = Gdx.input.getNativeOrientation();
			int rotation = Gdx.input.getRotation();
			if (rate == Input.Orientation.Portrait) {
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
			} else if (rate == Input.Orientation.Landscape) {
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

	@Override
	public final boolean touchDown(int x, int y, int pointer, int button) {
		// Only the start point is stored. Returning false leaves the event unconsumed.
		if (ready) {
			// store starting point
			touchx = x;
			touchy = y;
		}
		return false;

	}

	@Override
	public final void render() {
		if (ready) {
			Gdx.gl.glClearColor(0, 0, 0, 1);
			// color and depth buffer bits
			Gdx.gl.glClear(16640);
			
			// The frame delta is floored at 0.0001 s, and any delta above 0.1 s counts as 0. After
			// a stall such as a resume, the orbit therefore does not jump ahead; a 0.5 s gap moves
			// the camera by nothing that frame.
			random2D = Math.max(Gdx.graphics.getDeltaTime(), 0.0001f);			
			if (random2D>0.1f) random2D =0.0f;

			// The background turns by a fixed step per frame, not per second. At 60 fps that is
			// 1.2 degrees per second and 300 s per turn; at 30 fps it is half as fast.
			accumSpeed +=0.02f;
			// make it 360 degrees
			if (accumSpeed>360.0f) accumSpeed -= 360.0f;

			// The orbit advances by time, not by frames. At cameraSpeed 0.02 one full turn of 2π
			// takes about 6.283 / 0.02 ≈ 314 s, at any frame rate.
			cameraMove +=(random2D*cameraSpeed);
			// wrap at 2*PI
			if (cameraMove>6.2831855f) cameraMove -= 6.2831855f;

			if (this.gyroEnabled && Gdx.input.isPeripheralAvailable(Input.Peripheral.RotationVector)) {
				Gdx.input.getRotationMatrix(tmpMatrix.val); Quaternion quat = tmpMatrix.getRotation(tmpQuaternion);
				int pole = quat.getGimbalPole();
				// When the quaternion is not at a pole, yaw comes from asin of its components. At
				// a pole it is ±90 degrees. 57.295776 converts radians to degrees.
				gyroYaw = (pole == 0
						? (float) Math.asin(MathUtils.clamp((quat.w * quat.x - quat.z * quat.y) * 2.0f, -1f, 1f))
						: pole * 3.1415927f * 0.5f) * 57.295776f;
				if (Math.abs(gyroYaw)<0.01f) {
					gyroYaw = 0;
				} else {
					// Yaw beyond the 0.01 degree dead zone adds to gyroSpin each frame, scaled by
					// gyroSpeed. gyroSpin then decays by 1% per frame, so after 100 frames with no
					// tilt about 0.99^100 ≈ 37% of it remains.
					gyroSpin = gyroSpin - gyroYaw*gyroSpeed;
				}
				// Values under 0.01 are snapped to exactly zero, so the rotateAround calls below,
				// which test for != 0, stop running once the motion dies out.
				if (Math.abs(gyroSpin)<0.01f) {
					gyroSpin = 0;
				} else {
					gyroSpin = gyroSpin*0.99f;
				}
				// Pitch is only taken off the poles; at a pole it is 0, so gyroRoll only decays
				// that frame.
				gyroPitch = (quat.getGimbalPole() == 0
						? MathUtils.atan2((quat.y * quat.w + quat.x * quat.z) * 2.0f,
						1.0f - (quat.y * quat.y + quat.x * quat.x) * 2.0f) : 0.0f) * 57.295776f;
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

			float xx = (float)Math.sin(cameraMove);
			float yy = (float)Math.cos(cameraMove);
			float zz = (float)Math.sin(cameraMove*4.0f);
			
			// With the orbit radius 350 in x/z, the height is 200·(sin + cos), which stays within
			// ±283. The zz terms repeat four times per orbit, so the camera wobbles as it circles.
			float orbitY = (xx*200.0f)+(yy*200.0f);
			Vector3 position = camera2D.position;
			float swayXZ = 50.0f*zz;
			float swayY = zz*200.0f;
			// spiral camera
			position.set(xx*350.0f + swayXZ, orbitY + swayY, yy*350.0f - swayXZ);

			// The pivot for the gyro rotations below is derived from the camera position set just
			// above, so it must be computed after that position.
			tmpVector3.set(this.camera2D.position).scl(-1.0f);

			// flipX is true for device rotation 0 and 180. It selects which accumulator turns the
			// camera about its up vector and which about the side axis. flipScaleX and flipScaleY
			// set the sign for the current rotation.
			if (flipX) {
				if (gyroRoll!=0) camera2D.rotateAround(this.tmpVector3, camera2D.up, gyroRoll*flipScaleY);
				vec3Pool.set(camera2D.up).crs(camera2D.direction).nor();
				
				if (gyroSpin!=0) camera2D.rotateAround(this.tmpVector3, vec3Pool, gyroSpin*flipScaleX);

			} else {
				if (gyroSpin!=0) camera2D.rotateAround(this.tmpVector3, camera2D.up, gyroSpin*flipScaleX);
				vec3Pool.set(camera2D.up).crs(camera2D.direction).nor();				
				if (gyroRoll!=0) camera2D.rotateAround(this.tmpVector3, vec3Pool, gyroRoll*flipScaleY);
			}

			camera2D.lookAt(-camera2D.position.x + swayY, -camera2D.position.y + orbitY, -camera2D.position.z - swayY);
			
			camera2D.update();
			
			if (starsBox) {
				bbRenderer.begin();

				// Update the particle effect
				com.badlogic.gdx.graphics.g3d.particles.ParticleController effects = this.billboard;
				effects.emitter.update();
				for (com.badlogic.gdx.graphics.g3d.particles.influencers.Influencer controller : (Iterable<com.badlogic.gdx.graphics.g3d.particles.influencers.Influencer>) effects.influencers)
					controller.update();

				if (effects.particles.size > 0)
					effects.renderer.update();
				bbRenderer.end();
			}
			this.sceneManager.begin(this.camera2D);

			this.blackObject.transform.setToRotation(Vector3.Y, accumSpeed);
			
			sceneManager.render(this.blackObject, skyLayer);
			
			// billboard the hole towards the camera
			float d[] = this.starObject.transform.val;
			
			Vector3 tmpPo = new Vector3();
			Vector3 tmpDi = new Vector3();
			Vector3 tmpUpo = new Vector3();
			
			tmpPo.set(camera2D.position).sub(d[3], d[7], d[11]);
			tmpPo.nor();
			tmpDi.set(camera2D.up).crs(tmpPo);
			
			tmpUpo.set(camera2D.up);
			
			// In the column-major Matrix4 layout, val[0..2], val[4..6] and val[8..10] are the X, Y
			// and Z axes. Only these nine entries are rewritten, so the hole's translation in
			// val[12..14] stays put while it faces the camera.
			d[0] = tmpDi.x; d[1] = tmpDi.y; d[2] = tmpDi.z;
			d[4] = tmpUpo.x; d[5] = tmpUpo.y; d[6] = tmpUpo.z;
			d[8] = tmpPo.x; d[9] = tmpPo.y; d[10] = tmpPo.z;
			
			this.sceneManager.render(this.starObject, layer1);

			if (this.starsBox) {
				this.sceneManager.render(this.bbRenderer);
			}
			this.sceneManager.render(this.nebulaObject3, depthLayerGroup);
			
			this.sceneManager.render(this.minusObject, depthLayerGroup);
			// The SHINE instance copies the hole's transform after the billboard update above, so
			// it always faces the camera with the hole. Moving this before that update would leave
			// it one frame behind.
			this.nebulaObject2.transform.set(this.starObject.transform.val); 
			
			this.sceneManager.render(this.nebulaObject2, depthLayerGroup);

			this.sceneManager.end();
			// Preference callbacks only set indices and this flag. Textures are swapped here,
			// after the batch has finished drawing this frame.
			if (this.reloadGalaxies) {
				loadTextureFiles(this.galaxy1Index, this.galaxy2Index, this.backIndex);

				int nebula_ = this.galaxy1Index;
				int galaxy_ = this.galaxy2Index;
				int halo_ = this.backIndex;
				
				// A negative index means that slot did not change, and loadTextureFiles skipped
				// it. So only changed materials get a new texture attribute.
				if (nebula_ >= 0) {
					this.galaxyNode.set(TextureAttribute.createDiffuse(this.galaxyTexture));
				}
				
				if (galaxy_ >= 0) {
					this.galaxyNode2.set(TextureAttribute.createDiffuse(this.galaxyTexture2));
				}

				if (halo_ >= 0) {
					this.cubeNode.set(TextureAttribute.createDiffuse(this.backTexture));
				}
				// Resetting to -1 makes the next reload touch only slots whose preference changes
				// again.
				this.galaxy1Index = -1;
				this.galaxy2Index = -1;
				this.backIndex = -1;
				this.reloadGalaxies = false;

			}
			
		}
	}

	@Override
	public final void pause() {
		ready = false;

		WallpaperListener.setFrameRate(targetFPS);
		// pick random galaxies / background when the interval has passed
		if ((randomBack||randomGalaxy1||randomGalaxy2)&&(System.currentTimeMillis()>=(lastCheck+this.randomCount))) {
			// These writes change galaxy1_pref, galaxy2_pref and back_pref. The preference
			// listener handles those keys, and that sets the reload flag.
			SharedPreferences.Editor prefsEditor = prefs.edit();
			int number = 0;			
			lastCheck = System.currentTimeMillis();
			if (randomGalaxy1) { 
				// The loop repeats until the pick differs from the last one, so two consecutive
				// pauses never keep the same galaxy.
				while (true) {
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
			prefsEditor.commit();			
		}

		ready = true;

		this.pauseStatus = -1;	

	}

	@Override
	public final void dispose() {
		ready = false;
		// One try block covers every release. The first exception ends the sequence and is
		// ignored.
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
			this.bbRenderer = null;
			sceneManager.dispose();
			sceneModel.dispose();

			skyLayer.dispose();
			layer1.dispose();
			depthLayerGroup.dispose();

		} catch (Exception ex) {
		}
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String str) {
		// A null key means a full load of every setting, as called from create.
		if (str != null) {
			
				if (str.equalsIgnoreCase("battery_pref")) {
					String batteryString = "";
					batteryString = prefs.getString(str, "");
					if (batteryString=="") {
						// If battery_pref is absent, fast devices default to "20" and the rest to
						// "1".
						if (fast) batteryString = "20";
						else batteryString = "1";
					}
					batteryLimit = new Long(batteryString).longValue();
					this.calculateFPS(this.batteryLimit);
				} else
				if (str.equalsIgnoreCase("stars_box_pref")) {
					starsBox = prefs.getBoolean("stars_box_pref", true);
				} else
				if (str.equalsIgnoreCase("galaxy1_rand_pref")) {
					randomGalaxy1 = prefs.getBoolean(str, false);
					lastCheck = System.currentTimeMillis();
				} else
				if (str.equalsIgnoreCase("galaxy2_rand_pref")) {
					randomGalaxy2 = prefs.getBoolean(str, false);
					lastCheck = System.currentTimeMillis();
				} else
				if (str.equalsIgnoreCase("back_rand_pref")) {
					randomBack = prefs.getBoolean(str, false);
					lastCheck = System.currentTimeMillis();
				} else
				if (str.equalsIgnoreCase("random_count_pref")) {
					String wCount = prefs.getString("random_count_pref", "1800");
					// The preference is in seconds. The default 1800 becomes 1,800,000 ms, which
					// is 30 minutes.
					randomCount = Integer.parseInt(wCount) * 1000;
					lastCheck = System.currentTimeMillis();
				} else
				if (str.equalsIgnoreCase("scenes_pref")) {
					String scene = prefs.getString("scenes_pref", "0");	
					
					// change to defaults
					SharedPreferences.Editor prefsEditor = this.prefs.edit();
					prefsEditor.putString("cameraSpeed_pref", "2");
					prefsEditor.putString("gyroSpeed_pref", "2");
					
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
					
					this.reloadGalaxies = true;
				} else
				if (str.equalsIgnoreCase("back_pref")) {
					String string = prefs.getString("back_pref", "0");
					int type = Integer.parseInt(string);
					this.background(type);		
					this.reloadGalaxies = true;

				} else if (str.equalsIgnoreCase("galaxy1_pref")) {
					String string = prefs.getString("galaxy1_pref", "0");
					int type = Integer.parseInt(string);	
					this.galaxy1(type);
					this.reloadGalaxies = true;
				} else if (str.equalsIgnoreCase("galaxy2_pref")) {
					String string = prefs.getString("galaxy2_pref", "7");
					int type = Integer.parseInt(string);
					this.galaxy2(type);
					this.reloadGalaxies = true;
				} else if (str.equalsIgnoreCase("plasmaSpeed_pref")) {
					String string = prefs.getString("plasmaSpeed_pref", "2");
					int type = Integer.parseInt(string);
					this.plasmaSpeed(type);
					if (this.depthLayerGroup!=null) this.depthLayerGroup.setSpeed(plasmaSpeed);
				} else if (str.equalsIgnoreCase("cameraSpeed_pref")) {
					String string = prefs.getString("cameraSpeed_pref", "2");
					int type = Integer.parseInt(string);
					this.cameraSpeed(type);
				} else if (str.equalsIgnoreCase("gyroSpeed_pref")) {
					String string = prefs.getString("gyroSpeed_pref", "2");
					int type = Integer.parseInt(string);
					this.gyroSpeed(type);
				} else
				if (str.equalsIgnoreCase("gyro_pref")) {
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
			
			if (gyroEnabled) {
				if (!Gdx.input.isPeripheralAvailable(Input.Peripheral.RotationVector)) {
					((com.badlogic.gdx.backends.android.AndroidInput)Gdx.input).onResume();
					
				}
			} else {
				((com.badlogic.gdx.backends.android.AndroidInput)Gdx.input).onPause();
			}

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
