// weex bundle: 加油站
module.exports = { title: "加油站" };
