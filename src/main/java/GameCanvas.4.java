/*
 * Keeps the fixed screen geometry and a dialogue picker for a MIDP canvas. getDialogue uses the
 * elapsed field to choose a set of speakers, and gameData.region to choose which story branch they
 * speak from. Nested rollChance calls then pick one fixed line. Every branch ends in a return, so
 * no case falls into the next even though there are no break statements. gameData is only read
 * after a case's first roll fails, and never for case 11 or the default line.
 */
import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Static fields are set up in the order they appear, so this must stay above DEFAULT_VIEW,
	 * which reads it. If the two were swapped, DEFAULT_VIEW would be built with a null size.
	 */
	public static final Size screenSize = new Size(176, 208);
	/**
	 * View anchored at the top-left origin and sized to the whole screen.
	 */
	public static final Region DEFAULT_VIEW = new Region(new Point(0, 0), screenSize);
	/**
	 * Must be set before getDialogue reaches a region test; otherwise reading region throws a
	 * NullPointerException.
	 */
	private GameData gameData;
	/**
	 * Picks the speaker set in getDialogue. Its starting value of 0 matches case 0, not the
	 * default line.
	 */
	private int elapsed = 0;
	private int frame = 0;

	// Picks a random townsfolk line for the current location and story progress.
	public final String getDialogue() {

		// Values 0, 1, 4 to 9 and 11 to 14 have their own lines. The values 2, 3 and 10,
		// negatives, and anything above 14 get the default line. The cases are listed out of
		// numeric order, which has no effect on matching.
		switch (elapsed) {

			// Cases 4, 1 and 12 split regions only two ways: 0 to 14 or 25, against everything
			// else. The second group also takes 15 to 24 and 26 to 35, which other cases treat on
			// their own.
			case 4:
				// This roll chooses between general lines and region-dependent lines. A false
				// result drops to the region tests below.
				if (rollChance(50)) {
					// The first line is picked when rollChance(34) passes, the second when it
					// fails and rollChance(50) passes, and the third when both fail. If
					// rollChance(n) passes n times in 100, the shares come to about 34, 33 and 33
					// (0.66 × 0.5 = 0.33).
					if (rollChance(34)) {
						return "王二：要想在厨艺对决中获胜，必须多准备实用道具。";
					} else if (rollChance(50)) {
						return "叶大娘：体力不支时，可去客栈休养精神，不过要花上些银两。";
					} else {
						return "冬菊：去各帮派挑战厨艺不仅能提升经验，有时还有意外的收获。";
					}
				} else if ((gameData.region >= 0 && gameData.region <= 14) || gameData.region == 25) {
					if (rollChance(34)) {
						return "王二：中原厨艺界五大帮派分别是川帮、粤帮、孔府、净素山庄和江南一品堂。";
					} else if (rollChance(50)) {
						return "叶大娘：厨艺界的兴盛让我们老百姓能尝到更多的美食。";
					} else {
						return "冬菊：川帮帮主叶开为人忠厚，厨艺精湛。";
					}
				} else {
					if (rollChance(34)) {
						return "王二：各大帮派都有独门菜谱，实力不分伯仲。";
					} else if (rollChance(50)) {
						return "叶大娘：参加过一年一度的成都厨艺大赛吗？会有意外的收获哦！";
					} else {
						return "冬菊：听说《厨神秘录》被盗，不知是真是假。";
					}
				}

			// Cases 7, 9, 5, 6, 0, 8, 13 and 14 split regions three ways. The groups are 0 to 14
			// or 25, then 15 to 24 or 26 to 35, then a last branch for every other value, such as
			// 36 or -1.
			case 7:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "小凤：各大城市的商店都有不同道具出售。";
					} else if (rollChance(50)) {
						return "春花：选择不同的对话，会影响各女主角的好感度。";
					} else {
						return "张三：去厨艺私塾进修能学到很多烹饪秘诀。";
					}
				} else if ((gameData.region >= 0 && gameData.region <= 14) || gameData.region == 25) {
					if (rollChance(34)) {
						return "小凤：听说粤帮薛帮主虽然厨艺高超，却经常欺压乡里。";
					} else if (rollChance(50)) {
						return "春花：五大帮派中，江南一品堂冷堂主的厨艺最高。";
					} else {
						return "张三：传说厨神孟星生有一子一女，都是厨艺高手。";
					}
				} else if ((gameData.region >= 15 && gameData.region <= 24) || (gameData.region >= 26 && gameData.region <= 35)) {
					if (rollChance(34)) {
						return "小凤：黑暗料理界卷土重来，其势不容小觑。";
					} else if (rollChance(50)) {
						return "春花：相信枫公子一定能打败黑暗料理界！";
					} else {
						return "张三：最近常常有穿奇装异服的人在附近出没。";
					}
				} else {
					if (rollChance(34)) {
						// The same text as the first line of the branch above. The two copies are
						// separate literals, so editing one leaves the other as it was.
						return "小凤：黑暗料理界卷土重来，其势不容小觑。";
					} else if (rollChance(50)) {
						return "春花：听闻那个阿枫背叛了中原厨艺界，真是禽兽不如。";
					} else {
						return "张三：最近常在市场看到一个鬼鬼祟祟的老和尚。";
					}
				}

			// Uses the same two-way region split as case 4: group one, or everything else.
			case 1:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "赵大妈：很多奇人异事都隐于市井之地。";
					} else if (rollChance(50)) {
						return "李四：各地的酒馆和市场是获取情报的最佳场所。";
					} else {
						return "小雪：如果实在没有银两过活，那也只有去商店乞讨了。";
					}
				} else if ((gameData.region >= 0 && gameData.region <= 14) || gameData.region == 25) {
					if (rollChance(34)) {
						return "赵大妈：自从十八年前一场大战之后，黑暗料理界就销声匿迹了。";
					} else if (rollChance(50)) {
						return "李四：玄武是孔府族长的得力助手，听说以前还曾经是黑暗四天王。";
					} else {
						return "小雪：江南一品堂的大小姐是个美人儿，不过脾气就...";
					}
				} else {
					if (rollChance(34)) {
						return "赵大妈：返璞归真才是最高境界。";
					} else if (rollChance(50)) {
						return "李四：看来只有厨神孟星出山，才能制止黑暗料理界。";
					} else {
						return "小雪：阿布是长安城一霸，经常欺压百姓。";
					}
				}

			// Also a two-way split, so region 20 gets the same lines here as region 40.
			case 12:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "夏荷：使用卡片能影响对决时双方的菜肴质量。";
					} else if (rollChance(50)) {
						return "沉大爷：《厨神秘录》是只有厨神才能持有和使用的烹饪宝典。";
					} else {
						return "小兰：传说现任厨神孟星隐居在厨神小屋，不过没有人知道在哪里。";
					}
				} else if ((gameData.region >= 0 && gameData.region <= 14) || gameData.region == 25) {
					if (rollChance(34)) {
						return "夏荷：听说一品堂正在召开厨艺大会，我要去凑凑热闹。";
					} else if (rollChance(50)) {
						return "沉大爷：不知道下任盟主会是谁？我还是看好冷堂主。";
					} else {
						return "小兰：各大帮派的首脑大多年事已高，不知他们的接班人实力如何？";
					}
				} else {
					if (rollChance(34)) {
						return "夏荷：听说附近有个乞丐做的“沛公狗肉”真是美味无比。";
					} else if (rollChance(50)) {
						return "沉大爷：听说中原厨艺大会上美女如云，可惜没机会见到。";
					} else {
						return "小兰：俗话说，上有天堂，下有苏杭。";
					}
				}

			// The last branch repeats the first and third lines of the branch above; only the
			// second line differs.
			case 9:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "秋月：使用药品能补充体力与精元。";
					} else if (rollChance(50)) {
						return "铁蛋：通过厨艺私塾的测试，就能获得奖励。";
					} else {
						return "灵儿：几个特定菜谱组合起来，能发挥出更大的功效。";
					}
				} else if ((gameData.region >= 0 && gameData.region <= 14) || gameData.region == 25) {
					if (rollChance(34)) {
						return "秋月：净素山庄的碧儿小姐温柔贤淑，谁娶了她真是祖上积德。";
					} else if (rollChance(50)) {
						return "铁蛋：传说净素山庄庄主曾是黑暗料理界的头目。";
					} else {
						return "灵儿：听说最近这里流行一种美食，美味无比，我也要去尝尝。";
					}
				} else if ((gameData.region >= 15 && gameData.region <= 24) || (gameData.region >= 26 && gameData.region <= 35)) {
					if (rollChance(34)) {
						return "秋月：最近有很多骗子出没，专门故弄玄虚骗人钱财。";
					} else if (rollChance(50)) {
						return "铁蛋：听闻公子与厨神之子结为八拜之交，恭喜恭喜。";
					} else {
						return "灵儿：原来那种美食就是黑暗料理，吃了对人体有害，一定要戒掉！";
					}
				} else {
					if (rollChance(34)) {
						return "秋月：最近有很多骗子出没，专门故弄玄虚骗人钱财。";
					} else if (rollChance(50)) {
						return "铁蛋：中原厨艺界自乱阵脚，这下完了...";
					} else {
						return "灵儿：原来那种美食就是黑暗料理，吃了对人体有害，一定要戒掉！";
					}
				}

			// In the last branch only the first line is new; the second and third are copies from
			// the branch above.
			case 5:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "家丁：本帮欢迎各方人士来指教切磋厨艺。";
					} else if (rollChance(50)) {
						return "丫环：叶帮主当年曾帮助孟星搭救其父孟达，故两人交情深厚。";
					} else {
						return "门客：叶帮主常常悉心指点在下厨艺，真乃良师也。";
					}
				} else if ((gameData.region >= 0 && gameData.region <= 14) || gameData.region == 25) {
					if (rollChance(34)) {
						return "家丁：小兄弟有何贵干？在下帮你通报。";
					} else if (rollChance(50)) {
						return "丫环：听说大师哥黄聪暗恋厨神之女，不知是真是假。";
					} else {
						return "门客：最近在做那道“灯影牛肉”，可始终不得其法。";
					}
				} else if ((gameData.region >= 15 && gameData.region <= 24) || (gameData.region >= 26 && gameData.region <= 35)) {
					if (rollChance(34)) {
						return "家丁：枫公子大驾光临，荣幸荣幸。";
					} else if (rollChance(50)) {
						return "丫环：我曾服侍过厨神之女，真是大家闺秀，貌美如花。";
					} else {
						return "门客：最近在做那道“毛血旺”，可始终不得其法。";
					}
				} else {
					if (rollChance(34)) {
						return "家丁：无耻小人，本帮不欢迎！";
					} else if (rollChance(50)) {
						return "丫环：我曾服侍过厨神之女，真是大家闺秀，貌美如花。";
					} else {
						return "门客：最近在做那道“毛血旺”，可始终不得其法。";
					}
				}

			// Here the last branch shares only its second line with the branch above.
			case 6:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "家丁：自薛帮主继位以来，本帮实力大不如前了...";
					} else if (rollChance(50)) {
						return "丫环：粤菜之冠是“佛跳墙”，不过菜谱失传已久。";
					} else {
						return "门客：粤菜非常讲究用料，各种奇珍异兽都不放过。";
					}
				} else if ((gameData.region >= 0 && gameData.region <= 14) || gameData.region == 25) {
					if (rollChance(34)) {
						return "家丁：无名小辈，本帮不欢迎！";
					} else if (rollChance(50)) {
						return "丫环：唉~~薛帮主心情不好，又拿下人出气...";
					} else {
						return "门客：薛帮主说要让本帮统领中原厨艺界，劲敌不少啊！";
					}
				} else if ((gameData.region >= 15 && gameData.region <= 24) || (gameData.region >= 26 && gameData.region <= 35)) {
					if (rollChance(34)) {
						return "家丁：是枫公子啊，久仰大名，请进。";
					} else if (rollChance(50)) {
						return "丫环：粤帮后继无人，真可惜。";
					} else {
						return "门客：听说了薛帮主的行径，在下要退出粤帮。";
					}
				} else {
					if (rollChance(34)) {
						return "家丁：无耻小人，本帮不欢迎！";
					} else if (rollChance(50)) {
						return "丫环：粤帮后继无人，真可惜。";
					} else {
						return "门客：树倒猢狲散，唉...";
					}
				}

			// This is the case an untouched elapsed of 0 selects. Its last branch reuses the
			// second and third lines of the branch above.
			case 0:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "家丁：本帮菜肴以鲁菜为主。";
					} else if (rollChance(50)) {
						return "丫环：本帮门客除了厨艺了得，大多还饱读诗书。";
					} else {
						return "门客：孔府菜肴华丽异常，对菜名都有很高的要求。";
					}
				} else if ((gameData.region >= 0 && gameData.region <= 14) || gameData.region == 25) {
					if (rollChance(34)) {
						return "家丁：族长德高望重，我觉得他才是中原厨艺界的魁首。";
					} else if (rollChance(50)) {
						return "丫环：小兄弟穿的不够光鲜，还是不要在此地逗留太久。";
					} else {
						return "门客：玄武大爷厨艺非凡，真是本帮栋梁。";
					}
				} else if ((gameData.region >= 15 && gameData.region <= 24) || (gameData.region >= 26 && gameData.region <= 35)) {
					if (rollChance(34)) {
						return "家丁：族长能成为盟主，真是可喜可贺。";
					} else if (rollChance(50)) {
						return "丫环：公子仪表不凡，想必出身名门。";
					} else {
						return "门客：孔府菜肴真是博大精深，光一品系列就够一桌宴席了。";
					}
				} else {
					if (rollChance(34)) {
						return "家丁：无耻小人，本帮不欢迎！";
					} else if (rollChance(50)) {
						return "丫环：公子仪表不凡，想必出身名门。";
					} else {
						return "门客：孔府菜肴真是博大精深，光一品系列就够一桌宴席了。";
					}
				}

			// All four branches of this case have their own distinct lines.
			case 8:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "家丁：本庄以素菜闻名，讲究修身养性。";
					} else if (rollChance(50)) {
						return "丫环：白老庄主的独门绝学“长寿菜”堪称天下第一素菜。";
					} else {
						return "门客：净素山庄门规第一条就是淡薄名利。";
					}
				} else if ((gameData.region >= 0 && gameData.region <= 14) || gameData.region == 25) {
					if (rollChance(34)) {
						return "家丁：公子天资聪慧，将来定成大器。";
					} else if (rollChance(50)) {
						return "丫环：碧儿小姐美若天仙，真是又爱又恨。";
					} else {
						return "门客：小兄弟厨艺平平，却能得小姐垂青，真惹人嫉妒。";
					}
				} else if ((gameData.region >= 15 && gameData.region <= 24) || (gameData.region >= 26 && gameData.region <= 35)) {
					if (rollChance(34)) {
						return "家丁：庄主乐善好施，好友遍及天下。";
					} else if (rollChance(50)) {
						return "丫环：碧儿小姐整天念著公子，真是痴情。";
					} else {
						return "门客：小兄弟真是为本庄长脸，佩服佩服。";
					}
				} else {
					if (rollChance(34)) {
						return "家丁：无耻小人，本庄不欢迎！";
					} else if (rollChance(50)) {
						return "丫环：呜~~碧儿小姐...";
					} else {
						return "门客：小兄弟真是本庄的罪人，还不快滚！";
					}
				}

			// The last branch repeats only the third line of the branch above.
			case 13:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "家丁：本堂菜肴以苏浙菜为主。";
					} else if (rollChance(50)) {
						return "丫环：大小姐是冷堂主的独女，从小就被奉为掌上明珠。";
					} else {
						return "门客：曾听堂主说起本堂至高绝技“霸王别姬”，连堂主尚不能完全领会。";
					}
				} else if ((gameData.region >= 0 && gameData.region <= 14) || gameData.region == 25) {
					if (rollChance(34)) {
						return "家丁：欢迎公子参加三年一度的中原厨艺大会。";
					} else if (rollChance(50)) {
						return "丫环：公子常与净素山庄的碧儿小姐出双入对，一定是青梅竹马吧。";
					} else {
						return "门客：各大帮派的首脑人物纷纷出席，此次大会必定意义非凡。";
					}
				} else if ((gameData.region >= 15 && gameData.region <= 24) || (gameData.region >= 26 && gameData.region <= 35)) {
					if (rollChance(34)) {
						return "家丁：公子真是少年英雄，连冷堂主都对公子赞许有加。";
					} else if (rollChance(50)) {
						return "丫环：公子与大小姐真是一对欢喜冤家。";
					} else {
						return "门客：“太湖银鱼”和“西湖醋鱼”并称江南二绝。";
					}
				} else {
					if (rollChance(34)) {
						return "家丁：无耻小人，本堂不欢迎！";
					} else if (rollChance(50)) {
						return "丫环：大小姐朝思暮想的小虎哥竟是黑暗料理界的教主！";
					} else {
						return "门客：“太湖银鱼”和“西湖醋鱼”并称江南二绝。";
					}
				}

			// The last branch keeps the second and third lines of the branch above and changes
			// only the first.
			case 14:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "家丁：黑暗料理是以美食摄魂夺魄，能让食客忘记烦恼。";
					} else if (rollChance(50)) {
						return "丫环：新生的黑暗料理界比以往更加强大，唐教主更是厨艺惊人。";
					} else {
						return "门客：黑暗料理界以教主唐吟为首，下设左右护法和黑暗四使。";
					}
				} else if ((gameData.region >= 0 && gameData.region <= 14) || gameData.region == 25) {
					if (rollChance(34)) {
						return "家丁：黑暗料理界迟早会统治整个厨艺界！";
					} else if (rollChance(50)) {
						return "丫环：公子相貌堂堂，不过还是唐教主更英俊潇洒。";
					} else {
						return "门客：你是打败过味使的阿枫？果然气势不凡。";
					}
				} else if ((gameData.region >= 15 && gameData.region <= 24) || (gameData.region >= 26 && gameData.region <= 35)) {
					if (rollChance(34)) {
						return "家丁：本教不欢迎五大帮派的人士，请速速离开。";
					} else if (rollChance(50)) {
						return "丫环：黑暗料理界也有不少美食菜谱，只是世人有偏见而已。";
					} else {
						return "门客：五毒是蜈蚣、蝎子、蛇、鼠、蛤蟆。";
					}
				} else {
					if (rollChance(34)) {
						return "家丁：本教不欢迎反复小人，请速速离开。";
					} else if (rollChance(50)) {
						return "丫环：黑暗料理界也有不少美食菜谱，只是世人有偏见而已。";
					} else {
						return "门客：五毒是蜈蚣、蝎子、蛇、鼠、蛤蟆。";
					}
				}

			// Skips both the general-or-regional roll and the region test. It never reads gameData
			// and offers the same three lines in every region.
			case 11:
				if (rollChance(34)) {
					return "卫士：高丽人参名闻天下，能大补元气。";
				} else if (rollChance(50)) {
					return "侍女：公主美若天仙，哪个男人看了能不心动？";
				} else {
					return "大臣：皇太后酷爱美食，到了如痴如狂的地步...";
				}

			// Fixed line with no roll, so it always returns a non-null string for any elapsed
			// value that has no case of its own.
			default:
				return "管家：主人静修，闲事勿扰。";
		}
	}

}
