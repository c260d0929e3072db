/*
 * Turns a fixed set of built-in landscape descriptions, held as text blocks, into info objects and
 * registers them in LandscapeInfoCollection. DESCRIPTIONS wraps each block in a
 * NativeLandscapeDescription. load() walks that array in order and calls createInfo on each entry.
 * It adjusts trial settings for two ids before putting each result into the collection. Nothing is
 * registered until load() runs, and each call repeats createInfo and put for every entry.
 */
package yo.lib.mp.model.landscape

import N1.h_2

/**
 * As a Kotlin object, this is a singleton whose DESCRIPTIONS array is built on first access, not
 * at program start.
 */
object NativeLandscapeInfos {
    /**
     * Public compile-time constant; as a const val its string is inlined wherever it is
     * referenced.
     */
    const val ASSETS_SHARE_PATH = "landscape/share"

    /**
     * The texts are not strict JSON: most keys are unquoted, and the about values span several
     * lines inside quotes. Whatever createInfo uses to read them has to accept that. Most sizes
     * and coordinates are quoted strings, while the Ocean water block uses bare numbers. Pivots
     * are in the landscape's own pixel space. For Town (width 1786) the portrait pivot x of 893 is
     * exactly half the width. Classic (width 960) uses x 420 in portrait but the centred 480 in
     * landscape. Every undisclosedSize given here has height 0. Sky has no horizonLevel and no
     * pivots at all.
     */
    private val DESCRIPTIONS = arrayOf(
        NativeLandscapeDescription(
            """
{
    name:"Classic", 
    type:"plugin", 
    id:"com.yowindow.village",
    width:"960", 
    height:"960", 
    horizonLevel:"545",
    "overlayCopyrightBar": "true",
	portrait:{
		pivot:{
			x:"420",
			y:"720"
		},
		undisclosedSize: {
			width:"540",
			height:"0"
		}
	},
    landscape: {
        pivot:{
			x:"480",
			y:"720"
		},
        undisclosedSize: {
            width:"960",
            height:"0"
        }
    },
about:"(C) ExampleSoft
Art: Ben Painter
Programming: Sam Coder"
}""".trimIndent()
        ),
        NativeLandscapeDescription(
            """
{
    name: "Town", 
    type: "plugin", 
    id: "com.yowindow.town",
    width: "1786", 
    height: "1200", 
    horizonLevel: "388",
    hudConflictLevel : "731",
    "overlayCopyrightBar": "true",
    about: "(C) ExampleSoft
Art: Mary Sketch, Ben Painter, Tom Brush, Kate Pixel
Programming: Sam Coder",
	portrait:{
		pivot:{
			x:"893",
			y:"748"
		},
		undisclosedSize: {
			width:"800",
			height:"0"
		}
	}
}""".trimIndent()
        ),
        NativeLandscapeDescription(
            """
{
    name:"Village", 
    type:"plugin", 
    id:"com.yowindow.village2",
    width:"960", 
    height:"960", 
    horizonLevel:"650",
    yMaxPan:"350",
    yMinPan:"180",
    "overlayCopyrightBar": "true",
	portrait:{
		pivot:{
			x:"450",
			y:"750"
		},
		undisclosedSize: {
			width:"310",
			height:"0"
		}
	},
    landscape:{
		pivot: {
			x: "480",
			y:"750"
        },
        undisclosedSize: {
            width:"520",
            height:"0"
        }
    },
        "propertiesUi": [
            {
                "type": "checkBox",
                "id": "show_nav_graph",
                "label": "Navigation graph",
                "default": "false",
                "development": "true"
            },
            {
                "type": "checkBox",
                "id": "show_mood_indicator",
                "label": "Mood indicator",
                "default": "false",
                "development": "true"
            },
            {
                "type": "checkBox",
                "id": "show_foreground",
                "label": "Foreground",
                "default": "true",
                "development": "true"
            }
        ]
        ,
        "actions": [
            "#1",
            "#2",
            "#test_grandpa",
            "#test_grandma",
            "#test_dog",
            "#test_cat",
            "#test_horse",
            "#test_cow",
            "#kite",
            "swings",
            "mushroom",
            "@butterfly",
            "@firefly",
            "@bug",
            "dragonfly",
            "stork",
            "@stork_baby",
            "clew",
            "swim",
            "duck",
            "sunbathe",
            "photo",
            "snowball",
            "dog_play",
            "@sugar",
            "@sausage",
            "bone",
            "tractor",
            "patty_cake",
            "fish",
            "@grandma_cat_play",
            "cat_roof",
            "@cat_fight",
            "mona",
            "grandma",
            "cat",
            "dog",
            "cow",
            "horse",
            "cart",
            "#turns",
            "milk",
            "pig_chase",
            "snowman",
            "skating",
            "ski",
            "cup",
            "book",
            "sleigh",
            "workout",
            "yoga",
            "@pullups",
            "tree",
            "balalayka",
            "guitar",
            "artist",
            "bench",
            "tamburin",
            "bucket",
            "thinking",
            "spade",
            "scythe",
            "axe"
        ],

about:"(C) ExampleSoft
Art: Ben Painter, Kate Pixel
Programming: Sam Coder"
}""".trimIndent()
        ),
        NativeLandscapeDescription(
            """
{
    name: "Americana", 
    type: "plugin", 
    id: "com.yowindow.americana",
    width: "1800", 
    height: "1200", 
    horizonLevel: "315",
    hudConflictLevel : "740",
    "overlayCopyrightBar": "true",
    about: "(C) ExampleSoft
Art: Art: Lucy Ink, Nick L. Canvas
Programming: Sam Coder",
	portrait:{
		pivot:{
			x:"900",
			y:"700"
		},
		undisclosedSize: {
			width:"800",
			height:"0"
		}
	}
}""".trimIndent()
        ),
        NativeLandscapeDescription(
            """
{
    name: "Station", 
    type: "plugin", 
    id: "com.yowindow.station",
    width: "1800", 
    height: "1200", 
    horizonLevel: "370",
    hudConflictLevel : "740",
    "overlayCopyrightBar": "true",
    about: "(C) ExampleSoft
Art: Lucy Ink, Nick L. Canvas
Programming: Sam Coder",
	portrait:{
		pivot:{
			x:"900",
			y:"700"
		},
		undisclosedSize: {
			width:"800",
			height:"0"
		}
	}
}""".trimIndent()
        ),
        NativeLandscapeDescription(
            """
{
                name: "Valley", 
                type: "plugin", 
                id: "com.yowindow.valley",
   width: "1280", 
   height: "960", 
   horizonLevel: "310",
   "overlayCopyrightBar": "true",
   about: "(C) ExampleSoft
Art: Ben Painter, Dan Pencil
Programming: Sam Coder",
	portrait:{
		pivot:{
			x:"570",
			y:"520"
		},
		undisclosedSize: {
			width:"640",
			height:"0"
		}
	}
}""".trimIndent()
        ),
        NativeLandscapeDescription(
            """
{name: "Seaside", type: "plugin", id: "com.yowindow.seaside",
    width: "1280", 
    height: "960", 
    horizonLevel: "275",
    "overlayCopyrightBar": "true",
    about: "(C) ExampleSoft
Art: Dan Pencil, Ben Painter
Programming: Sam Coder",
	portrait:{
		pivot:{
			x:"640",
			y:"520"
		},
		undisclosedSize: {
			width:"640",
			height:"0"
		}
	}
}""".trimIndent()
        ),
        NativeLandscapeDescription(
            """
{
        name: "Airport", 
        type: "plugin", 
        id: "com.yowindow.airport",
        width: "1600", 
        height: "960", 
        horizonLevel: "350",
        "overlayCopyrightBar": "true",
        about: "(C) ExampleSoft
Art: Mary Sketch, Ben Painter
Programming: Sam Coder",
	portrait:{
		pivot:{
			x:"800",
			y:"520"
		},
		undisclosedSize: {
			width:"640",
			height:"0"
		}
	}
}""".trimIndent()
        ),
        NativeLandscapeDescription(
            """{name: "Pagoda", type: "plugin", id: "com.yowindow.oriental",
   width: "1280", 
   height: "1400", 
   horizonLevel: "795",
   "overlayCopyrightBar": "true",
   about: "(C) ExampleSoft
Art: Mary Sketch, Ben Painter
Programming: Sam Coder",
	portrait:{
		pivot:{
			x:"680",
			y:"960"
		},
		undisclosedSize: {
			width:"800",
			height:"0"
		}
	}
}""".trimIndent()
        ),
        NativeLandscapeDescription(
            """
{
    name:"Ocean", 
    type:"plugin", 
    id:"com.yowindow.ocean",
    width:"960", 
    height:"200", 
    horizonLevel:"0",
    yMaxPan:"150",
    "overlayCopyrightBar": "true",
    about:"(C) ExampleSoft",
	portrait:{
		pivot:{
			x:"480",
			y:"178"
		},
		undisclosedSize: {
			width:"400",
			height:"0"
		}
	},
	landscape:{
		pivot:{
			x:"480",
			y:"178"
		},
		undisclosedSize: {
			width:"960",
			height:"0"
		}
	},
    "water": {
        "type": "ocean",
        "horizonLevel": 0,
        "cameraAltitudeMeters": 10,
        "cameraFieldOfViewDegrees": 70,
        "reflectionShift": 0.0,
        "oceanFlowDirectionDegrees" : 0,
        "color":"#0d6ea6"
    },
    "propertiesUi": [
        {
            "type": "checkBox",
            "id": "fishAndShips",
            "label": "Fish and ships",
            "default": "true"
        },
        {
            "type": "checkBox",
            "id": "sand",
            "label": "Sand",
            "default": "true"
        }
        ,
        {
            "type": "checkBox",
            "id": "ice",
            "label": "Ice",
            "default": "false"
        }
    ],
    "surpriseMenuUi": [
        {
            "id": "titanic",
            "label": "Titanic",
            "emoji": "🛳"
        },
        {
            "id": "yellowSubmarine",
            "label": "Yellow submarine",
            "emoji": "🌼"
        }
    ]
    
}"""
        ),
        NativeLandscapeDescription(
            """
{name: "Sky", type: "plugin", id: "com.yowindow.sky",
        width: "1280", height: "1280",
       "overlayCopyrightBar": "true",
   about: "(C) ExampleSoft
Art: Ben Painter
Programming: Sam Coder"
}""".trimIndent()
        )
    )

    /**
     * Registers every entry in DESCRIPTIONS, in array order, after patching a few ids.
     */
    fun load() {
        // Order follows the array literal, so Classic is created and put first and Sky last.
        for (desc in DESCRIPTIONS) {
            // Each entry's id and other fields come only from what createInfo returns, so the
            // checks below compare against the id parsed from the text, not the name.
            val info = desc.createInfo()
            // Matches on the id string, so renaming the entry's name field would not affect this.
            // The assignments happen before put, so the collection receives the patched values.
            if ("com.yowindow.station" == info.id) {
                // Overrides whatever trial day count createInfo set; both Station and Ocean get 7.
                info.trialDaysCounter = 7
                // Cleared after the day count, so these two ids end with a 7-day trial that is not
                // marked as rewarded, whatever their text implied.
                info.rewardedTrial = false
            }
            // Same patch as the Station block, applied to the Ocean id; the two blocks are
            // independent, so an id matches at most one of them.
            if ("com.yowindow.ocean" == info.id) {
                // Same value as for Station: a 7-day trial counter set after createInfo.
                info.trialDaysCounter = 7
                // As with Station, rewardedTrial is forced to false for Ocean before registration.
                info.rewardedTrial = false
            }
            // The entry whose name is "Village" carries the id com.yowindow.village2, while the
            // entry named "Classic" uses com.yowindow.village. Only the former reaches the line
            // below.
            if (info.id == "com.yowindow.village2") {
                // The expression is a statement, so any result it yields is discarded. It is
                // evaluated once per load() call, only for this id and before put.
                h_2.a
            }
            // Every entry is put, matched or not, and each after any patch above has been applied.
            LandscapeInfoCollection.put(info)
        }
    }
}
